/*
 * Plays a list of on-demand video streams, one at a time, and keeps each one's watch progress.
 * onCreate reads the list of title/URL pairs and a starting index from the intent, wires the media
 * controller's seek, fast-forward, rewind, play/pause, aspect and subtitle controls to the
 * PlayerController, then calls promptResume. promptResume checks the saved position for the
 * current URL and either asks whether to resume or goes straight to playStream. playStream
 * configures and starts the player, refreshes the on-screen position every UPDATE_SECONDS and stores
 * progress every TIMER_SECONDS. When an item ends, currentIndex moves forward and
 * scheduleResumePrompt repeats the prompt for the next URL.
 */
package com.brabetor.ltq.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.lifecycle.lifecycleScope
import com.Qltq2.ltq.R
import app.util.Prefs
import app.util.ViewUtils
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import app.data.ContentRepository
import player.PlayerController
import media.AspectRatio
import media.PlaybackOptions
import media.VideoPlayer
import base.BaseActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import app.databinding.VodPlayerBinding
import dialog.SubtitleDialog
import io.reactivex.functions.Consumer
import dialog.ConfirmDialog

class VodPlayerActivity : BaseActivity() {
    private lateinit var binding: VodPlayerBinding
    private var mediaType = 0

    companion object {
        private const val UPDATE_SECONDS = 1L
        private const val FETCH_SOURCE_MS = 200L
        private const val SEEK_THROTTLE_MS = 300L
        private const val TIMER_SECONDS = 30L
    }

    /**
     * Each subscription field is kept so that it can be disposed in onDestroy, and for
     * positionSub, resumeSub and statusSub also before the field is replaced.
     */
    private var positionSub: Disposable? = null
    private var seekSub: Disposable? = null
    private var ffSub: Disposable? = null
    private var rwSub: Disposable? = null

    private var resumeSub: Disposable? = null

    private var ppSub: Disposable? = null
    private var statusSub: Disposable? = null

    /**
     * Milliseconds built up by fast-forward and rewind presses, shared by both; it is applied by
     * seekBy and then set back to zero.
     */
    private var seekOffset = 0L

    private var aspectIndex: Int = 0

    /**
     * Each pair is (title, url), read by getCurrentTitle and getCurrentUrl at currentIndex.
     */
    private var paths: ArrayList<Pair<String, String>> = arrayListOf()
    private var currentIndex = 0

    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private val playerLazy by lazy { PlayerController(this, lifecycleScope) }
    private val networkMonitorLazy by lazy { Prefs(this) }
    private fun getNetworkMonitor() = networkMonitorLazy

    private fun getPlayerController(): PlayerController = playerLazy

    fun getCurrentUrl(): String? = paths[currentIndex].second

    fun getCurrentTitle(): String = paths[currentIndex].first

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            binding = VodPlayerBinding.inflate(layoutInflater)
            setContentView(binding.root)
            mediaType = intent.getIntExtra("type", 0)
            // The cast needs the "paths" extra to be an ArrayList of Pair; if it is not, the catch
            // below prints the error and the rest of the setup is skipped.
            paths = intent.getSerializableExtra("paths") as ArrayList<Pair<String, String>>
            currentIndex = intent.getIntExtra("currentIndex", 0)
            getPlayerController().setVideoView(binding.videoView)
            binding.videoView.setVideoController(binding.mediaController)
            // The seek listener's position is in seconds and is multiplied by 1000 for seekTo, so
            // 90 becomes 90000.
            seekSub = binding.mediaController.seekListener.debounce(SEEK_THROTTLE_MS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Int> { position ->
                    getPlayerController().seekTo((position * 1000))
                }, Consumer<Throwable> { it.printStackTrace() })

            // Each press adds 20000 ms and shows the running total; the second block seeks by the
            // total and clears it. Three presses before it runs show "+60s" and seek by 60000.
            ffSub = binding.mediaController.fforwardListener.doOnNext(Consumer<Unit> {
                seekOffset += 20000; binding.mediaController.showInfo("+${seekOffset / 1000}s")
            }).debounce(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Unit> {
                getPlayerController().seekBy(seekOffset)
                seekOffset = 0; binding.mediaController.hideInfo()
            }, Consumer<Throwable> { it.printStackTrace() })

            // Same build-up as fast-forward, but the label carries a minus sign and the total is
            // passed to seekBy negated.
            rwSub = binding.mediaController.frewindListener.doOnNext(Consumer<Unit> {
                seekOffset += 20000; binding.mediaController.showInfo("-${seekOffset / 1000}s")
            }).debounce(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Unit> {
                getPlayerController().seekBy(-seekOffset)
                seekOffset = 0; binding.mediaController.hideInfo()
            }, Consumer<Throwable> { it.printStackTrace() })

            // Toggles on the player's current state, so a single listener serves both play and
            // pause.
            ppSub = binding.mediaController.playPauseListener.debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Unit> {
                    if (
                        getPlayerController().isPlaying()
                    ) {
                        getPlayerController().pause()
                    } else {
                        getPlayerController().resume()
                    }
                }, Consumer<Throwable> { it.printStackTrace() })

            // Steps through AspectRatio.values() and wraps from the last entry back to index 0.
            binding.mediaController.setAspectClick({
                aspectIndex += 1
                if (aspectIndex > AspectRatio.values().size - 1) aspectIndex = 0
                binding.videoView.setAspectRatio(AspectRatio.values()[aspectIndex])
            })

            binding.mediaController.setSubtitleList {
                val dialog = SubtitleDialog(getPlayerController())
                dialog.show(supportFragmentManager, null)
            }
            // Starting playback goes through the resume check, so a URL with a saved position asks
            // before playing.
            promptResume()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * position is in the player's time units and defaults to 0, which starts from the beginning.
     * Each call registers the listeners again and resets the title and position sync.
     */
    private fun playStream(position: Long = 0) {
        try {
            bindTitleAndSync()
            getPlayerController().setPlayerListener(object : VideoPlayer.PlayerListener {
                override fun onError(what: Int, args: Int) {
                    ViewUtils.makeToast(
                        this@VodPlayerActivity,
                        "INFO",
                        "Stream currently not available, our team are working on getting this fixed",
                        R.drawable.ic_info
                    ).show()
                }
            })

            getPlayerController().setOnStateChangedListener(object : VideoPlayer.StateListener {
                override fun onStateChanged(state: VideoPlayer.PlayerState) {
                    binding.mediaController.onStateChanged(state, state)
                }
            })

            getPlayerController().setOnPreparedListener(object : VideoPlayer.PreparedListener {
                override fun onPrepared() {
                }
            })

            getPlayerController().setEventListener(object : VideoPlayer.EventListener {
                override fun onEvent(event: Int, ext: Int) {
                    when (event) {
                        1001 -> binding.mediaController.showLoading()
                        1002 -> binding.mediaController.hideLoading()
                        // Current item finished: reset its progress and move on to the next one
                        1005 -> {
                            // Progress is reset before currentIndex changes, so it applies to the
                            // item that just ended, and its writer stops until playStream starts
                            // the next item. At the last item the index stays where it is and
                            // nothing else starts.
                            ContentRepository.saveProgress(getCurrentUrl(), 0, 0)
                            statusSub?.dispose()
                            if (currentIndex + 1 < paths.size) {
                                currentIndex += 1
                                scheduleResumePrompt()
                            }
                        }
                    }
                }
            })
            val playbackOptions = PlaybackOptions().apply {
                setUrl(getCurrentUrl())
                setLooping(false)
                setConnectTimeout(3000)
                setAutoReconnect(true)
                setReadTimeout(4000)
                // Hardware decoding is on only when the stored decoder setting is exactly
                // "HardDecoder" or "Native".
                setHardwareDecoding(
                    getNetworkMonitor().getDecoder() == "HardDecoder" || getNetworkMonitor().getDecoder() == "Native"
                )
                setCacheEnabled(true)
                setUserAgent("LTQ/3.0.047")
            }
            getPlayerController().setPlaybackOptions(playbackOptions)
            getPlayerController().startPlayback(position)
            // Progress is written every TIMER_SECONDS (30 seconds).
            // statusSub is disposed first, so repeated playStream calls keep one writer.
            binding.mediaController.showLoading(); statusSub?.dispose(); statusSub =
                Observable.interval(TIMER_SECONDS, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Long> {
                    val url = getCurrentUrl()
                    val position = getPlayerController().getCurrentPosition()
                    val duration = getPlayerController().getDuration()
                    // Saves only when both values are positive, which also keeps the percentage
                    // from dividing by zero. For example, position 600000 with duration 2400000
                    // stores 25.
                    if (position > 0 && duration > 0) ContentRepository.saveProgress(
                        url, position, (position * 100 / duration).toInt()
                    )
                }, Consumer<Throwable> { it.printStackTrace() })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun scheduleResumePrompt() {
        // Runs promptResume after FETCH_SOURCE_MS (200 ms) and disposes any earlier pending
        // prompt first.
        resumeSub?.dispose(); resumeSub = Observable.timer(FETCH_SOURCE_MS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Long> { promptResume() })
    }

    private fun promptResume() {
        try {
            // toString turns a null URL into the text "null" before the lookup.
            val savedPosition = ContentRepository.getSavedPosition(getCurrentUrl().toString())
            if (savedPosition > 0) {
                ConfirmDialog.Builder(supportFragmentManager)
                    .setTitle("INFO")
                    .setCancelable(false)
                    .setMessage("Do you want to resume stream from last position")
                    .setPositiveButton("Resume") { di, _ ->
                        run {
                            di?.dismiss()
                            playStream(savedPosition)
                        }
                    }
                    .setNegativeButton("Start Over") { di, _ ->
                        run {
                            // Clears the saved progress so a later prompt for this URL does not
                            // offer to resume.
                            ContentRepository.saveProgress(getCurrentUrl(), 0, 0)
                            playStream()
                            di?.dismiss()
                        }
                    }
                    .build().show()
            } else {
                playStream()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startProgressSync() {
        try {
            // Pushes the duration and position into the controller every UPDATE_SECONDS. The
            // previous subscription is disposed first.
            positionSub?.dispose(); positionSub = Observable.timer(UPDATE_SECONDS, TimeUnit.SECONDS).repeat()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Long> {
                    val duration = getPlayerController().getDuration()
                    val position = getPlayerController().getCurrentPosition()
                    binding.mediaController.setDuration(duration); binding.mediaController.setPosition(position)
                }, Consumer<Throwable> { it.printStackTrace() })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindTitleAndSync() {
        // Called from playStream, so the title follows currentIndex when playback moves to the
        // next item.
        binding.mediaController.setTitle(getCurrentTitle()); startProgressSync()
    }

    override fun onDestroy() {
        // The player is stopped and released before the view and subscriptions, and all of this
        // happens before super.onDestroy.
        getPlayerController().stop(); getPlayerController().release()
        binding.videoView.release(); positionSub?.dispose(); resumeSub?.dispose(); seekSub?.dispose(); ffSub?.dispose(); rwSub?.dispose()
        ppSub?.dispose(); statusSub?.dispose()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val controller = binding.mediaController
        return when (keyCode) {
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                // Hardware media keys feed the same listeners as the on-screen buttons, so key
                // presses add to the same seekOffset total.
                controller.fforwardListener.onNext(Unit); true
            }

            KeyEvent.KEYCODE_MEDIA_REWIND -> {
                controller.frewindListener.onNext(Unit); true
            }

            else -> super.onKeyDown(keyCode, event)
        }
    }


    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                // Play/pause is handled on key release, which sends one toggle per press.
                binding.mediaController.playPauseListener.onNext(Unit)
                true
            }

            else -> {
                // Let the video view handle the remaining keys first
                if (binding.videoView.onKeyUp(keyCode, event)) {
                    return true
                }
                super.onKeyUp(keyCode, event)
            }
        }
    }

    override fun onPause() {
        // Pauses the player when the activity leaves the foreground; onResume below resumes it.
        getPlayerController().pause(); super.onPause()
    }

    override fun onResume() {
        getPlayerController().resume(); super.onResume()
    }

    override fun onBackPressed() {
        // Ends the activity directly without calling super.onBackPressed; the player is then shut
        // down in onDestroy.
        finish()
    }
}
