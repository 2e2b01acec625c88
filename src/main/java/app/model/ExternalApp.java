/*
 * An app outside this one: a video player to open an episode with, or an app of the app store.
 */
package app.model;

public class ExternalApp {
    private final String label;
    private final String packageName;
    private final String icon;

    public ExternalApp(String label, String packageName, String icon) {
        this.label = label;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }
}
