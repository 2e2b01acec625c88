/*
 * How VideoView2 sizes the picture inside its frame.
 */
package media;

public enum AspectRatio {
    AR_ASPECT_FIT_PARENT,
    AR_16_9_FIT_PARENT,
    AR_4_3_FIT_PARENT,
    AR_MATCH_PARENT
}
