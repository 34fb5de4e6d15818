/*
 * Shows a story for preview and upload. onCreate builds the view binding by hand, loads the frame
 * at time 0 of storyUri through Glide, starts a looping ExoPlayer on the same uri inside the
 * PlayerView, and builds a bottom-sheet progress dialog. Uploading starts from the save button
 * once enableSaveButton has wired it to presenter.uploadStory. The button disables itself on each
 * tap, and onUploadError enables it again. The player field is shared by the lifecycle callbacks:
 * onStop stops it, onStart prepares it again only from the idle state, onPause pauses it, and
 * onDestroy releases it and clears the field.
 */
package com.cysarex.dating.chat.storie.view;

import androidx.viewbinding.ViewBindings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;


import com.bumptech.glide.RequestBuilder;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cysarex.dating.chat.R;

import androidx.appcompat.app.AppCompatActivity;

import com.cysarex.dating.chat.databinding.ActivityStoryUploadBinding;
import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import app.ui.dialog.DialogUtilsKt;

import app.stories.upload.StoryUploadPresenter;
import app.stories.upload.StoryUploadView;

import app.remote2.ProfileFetcher;
import services.AppServices;


import app.stories.upload.StoryUploadPresenterImpl;


import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Screen that previews the story at storyUri and reports its upload. Upload results arrive through
 * the StoryUploadView callbacks below; it takes none of the player's callbacks.
 */
public final class StoryUploadActivity extends AppCompatActivity implements StoryUploadView, Player.Listener {
    /**
     * Assigned once in onCreate from views found by hand. Methods that need it raise
     * UninitializedPropertyAccessException through Intrinsics if it is still null, and the throw
     * null after each such call is never reached.
     */
    public ActivityStoryUploadBinding binding;
    /**
     * Created in onCreate and set back to null only at the end of onDestroy. onStop and onStart
     * skip a null player, while onPause and onResume call checkNotNull, which throws
     * NullPointerException on null.
     */
    public ExoPlayer player;

    /**
     * Read from the "key_story_camera_uri" intent extra, so it is null when the extra is absent.
     * The same string feeds both the Glide preview and the player's MediaItem.
     */
    public String storyUri;
    /**
     * Applied to the player once in onCreate; nothing in this class changes it afterward.
     */
    public boolean playWhenReady = true;

    /**
     * Built in onCreate with this activity as its view. The save button's click handler calls
     * uploadStory on it, and onDestroy calls its onDestroy.
     */
    public StoryUploadPresenter presenter;

    /**
     * Built in onCreate. The four fields below are looked up inside its content view with
     * findViewById, so any of them is null if the sheet layout lacks that id, which is why every
     * use checks them first.
     */
    public BottomSheetDialog progressBottomSheetDialog;
    public ProgressBar progressBar;
    public TextView progressCount;
    public TextView progressTitle;
    public TextView progressSuccessTitle;

    /**
     * Re-enables the save button that its click handler disabled, and puts the normal title back
     * over the success title in case a report of 100 already swapped them. It then cancels the
     * sheet and shows the message as a toast. A null message makes checkNotNullParameter throw.
     */
    @Override
    public final void onUploadError(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        ActivityStoryUploadBinding uploadBinding = binding;
        if (uploadBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((Button) uploadBinding.storyUploadBottomBtnSave).setEnabled(true);
        TextView textView = progressTitle;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
        TextView textView2 = progressSuccessTitle;
        if (textView2 != null) {
            textView2.setVisibility(View.GONE);
        }

        BottomSheetDialog bottomSheetDialog = progressBottomSheetDialog;
        if (bottomSheetDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBottomSheetDialog");
            throw null;
        }
        bottomSheetDialog.cancel();
        DialogUtilsKt.showToast(this, message);
    }

    @Override
    public final void onUploadSuccess() {
        // Waits 2000 ms on the main thread before dismissing the sheet and finishing, so whatever
        // the sheet shows, such as the success state set by a report of 100, stays visible for two
        // seconds.
        Handler mainLooper = new Handler(Looper.getMainLooper());
        mainLooper.postDelayed(() -> {
            BottomSheetDialog bottomSheetDialog = progressBottomSheetDialog;
            if (bottomSheetDialog != null) {
                bottomSheetDialog.dismiss();
            }
            finish();
        }, 2000L);
    }

    /**
     * Only stop runs here. The reference is kept, so a later onDestroy still runs its full sequence.
     */
    @Override
    public final void onStop() {
        super.onStop();
        ExoPlayer exoPlayerView = player;
        if (exoPlayerView != null) {
            exoPlayerView.stop();
        }
    }

    /**
     * After onStop the stopped player is in STATE_IDLE, so coming back prepares it and plays its
     * held media item again. On the first onStart, onCreate has already called prepare, the state
     * is not idle, and the block is skipped.
     */
    @Override
    public final void onStart() {
        super.onStart();
        ExoPlayer exoPlayerView = player;
        if (exoPlayerView != null && exoPlayerView.getPlaybackState() == Player.STATE_IDLE) {
            exoPlayerView.prepare();
            exoPlayerView.play();
        }
    }

    /**
     * Leaves out super.onBackPressed(), so the back key does nothing. With back disabled, the
     * cancel image and onUploadSuccess are where this class finishes the activity.
     */
    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        View view = getLayoutInflater().inflate(R.layout.activity_story_upload, null, false);
        // id always holds the view about to be looked up, so a null lookup falls through to the
        // throw at the end with that view's id. For example, if the save button is found but
        // story_upload_top is not, id is R.id.story_upload_top and the message names that
        // resource.
        int id = R.id.story_upload_bottom_btn_save;
        Button button = (Button) ViewBindings.findChildViewById(view, R.id.story_upload_bottom_btn_save);
        if (button != null) {
            id = R.id.story_upload_top;
            ConstraintLayout layout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.story_upload_top);
            if (layout != null) {
                id = R.id.story_upload_top_img_cancel;
                ImageView cancelImage = (ImageView) ViewBindings.findChildViewById(view, R.id.story_upload_top_img_cancel);
                if (cancelImage != null) {
                    id = R.id.story_upload_video;
                    PlayerView playerView = (PlayerView) ViewBindings.findChildViewById(view, R.id.story_upload_video);
                    if (playerView != null) {
                        ActivityStoryUploadBinding storyUploadBinding = new ActivityStoryUploadBinding((ConstraintLayout) view, button, layout,
                                cancelImage, playerView);
                        binding = storyUploadBinding;
                        setContentView((ConstraintLayout) storyUploadBinding.root);

                        DialogUtilsKt.applyStatusBarTheme(this);
                        Intent intent = getIntent();
                        storyUri = intent.getStringExtra("key_story_camera_uri");

                        // The presenter gets this activity as its StoryUploadView. It must be set
                        // before the save button is tapped, because the click handler calls
                        // uploadStory on it directly.
                        presenter = new StoryUploadPresenterImpl(this, new ProfileFetcher(new AppServices(getApplicationContext(), 0)));

                        String str = storyUri;
                        // frame(0L) asks Glide for the frame at time 0 of the uri, so a video uri
                        // gives a still bitmap. The result is cached on disk but not in memory.
                        BaseRequestOptions options = new RequestOptions().frame(0L).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true);
                        Intrinsics.checkNotNullExpressionValue(options, "RequestOptions()\n       \u2026   .skipMemoryCache(true)");
                        RequestOptions signature = (RequestOptions) options;
                        RequestBuilder requestBuilder = Glide.with(this).asBitmap().apply(signature).load(str);
                        requestBuilder.into(new StoryPreviewTarget(this));
                        Context context = getApplicationContext();
                        player = new ExoPlayer.Builder(context).build();
                        player.setPlayWhenReady(playWhenReady);

                        // Zero serves as the player's media index and start position here, and as
                        // the progress bar's starting value further down.
                        final int i10 = 0;
                        ExoPlayer exoPlayerView3 = player;
                        if (exoPlayerView3 != null) {
                            exoPlayerView3.seekTo(i10, 0L);
                        }

                        ExoPlayer exoPlayerView4 = player;
                        if (exoPlayerView4 != null) {
                            // REPEAT_MODE_ONE loops the single item for as long as the player
                            // plays.
                            exoPlayerView4.setRepeatMode(Player.REPEAT_MODE_ONE);
                        }
                        ActivityStoryUploadBinding binding1 = binding;
                        if (binding1 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        ((PlayerView) binding1.storyUploadVideo).setPlayer(player);

                        String str2 = storyUri;
                        // With a null uri, mediaItem stays null and setMediaItem is skipped, but
                        // prepare() and play() still run.
                        MediaItem mediaItem = str2 != null ? MediaItem.fromUri(str2) : null;
                        if (mediaItem != null) {
                            ExoPlayer exoPlayerView5 = player;
                            Intrinsics.checkNotNull(exoPlayerView5);
                            exoPlayerView5.setMediaItem(mediaItem);
                        }
                        ExoPlayer exoPlayerView6 = player;
                        Intrinsics.checkNotNull(exoPlayerView6);
                        exoPlayerView6.prepare();

                        ExoPlayer exoPlayerView7 = player;
                        Intrinsics.checkNotNull(exoPlayerView7);
                        exoPlayerView7.play();
                        // The sheet is built now but shown only by onUploadProgress, when a report
                        // of exactly 1 arrives.
                        BottomSheetDialog customBottomSheetDialog = new BottomSheetDialog(this, R.style.Theme_Livepapo_BottomSheetDialogTheme);
                        progressBottomSheetDialog = customBottomSheetDialog;
                        customBottomSheetDialog.setContentView(R.layout.sheet_custom_dialog_progress);
                        BottomSheetDialog dialog = progressBottomSheetDialog;
                        if (dialog == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("progressBottomSheetDialog");
                            throw null;
                        }
                        progressBar = (ProgressBar) dialog.findViewById(R.id.dialog_progress);
                        BottomSheetDialog dialog2 = progressBottomSheetDialog;
                        if (dialog2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("progressBottomSheetDialog");
                            throw null;
                        }
                        progressCount = (TextView) dialog2.findViewById(R.id.dialog_progress_count);
                        BottomSheetDialog dialog3 = progressBottomSheetDialog;
                        if (dialog3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("progressBottomSheetDialog");
                            throw null;
                        }
                        progressTitle = (TextView) dialog3.findViewById(R.id.sheet_dialog_item_progress_title);

                        BottomSheetDialog dialog4 = progressBottomSheetDialog;
                        if (dialog4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("progressBottomSheetDialog");
                            throw null;
                        }
                        progressSuccessTitle = (TextView) dialog4.findViewById(R.id.sheet_dialog_item_progress_title_success);

                        // Resets the bar and count to 0 before any upload report. onUploadProgress
                        // later writes the value followed by a percent sign, such as 42%.
                        ProgressBar progressBar1 = progressBar;
                        if (progressBar1 != null) {
                            progressBar1.setProgress(i10);
                        }

                        TextView textView = progressCount;
                        if (textView != null) {
                            textView.setText("0");
                        }

                        // Cancel finishes without calling the presenter; onDestroy then releases
                        // the player and calls the presenter's onDestroy.
                        ActivityStoryUploadBinding binding2 = binding;
                        if (binding2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }

                        ((ImageView) binding2.storyUploadTopImgCancel).setOnClickListener(v -> finish());
                        return;
                    }
                }
            }
        }
        // Reached only when one of the four required views is missing. getResourceName turns the
        // id left by the last lookup into its full resource name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * A null progress is ignored. Each report sets the bar and the count text. A value of exactly
     * 1 opens the sheet, and exactly 100 switches to the success title and the finish drawable.
     * Because the sheet opens only on an exact 1, a first report of 0 or 5 updates views that are
     * not yet shown.
     */
    @Override
    public final void onUploadProgress(Integer progress) {
        if (progress != null) {
            ProgressBar progressBar1 = progressBar;
            if (progressBar1 != null) {
                progressBar1.setProgress(progress.intValue());
            }
            TextView textView = progressCount;
            if (textView != null) {
                textView.setText(progress + "%");
            }

            if (progress.intValue() == 1) {
                BottomSheetDialog dialog2 = progressBottomSheetDialog;
                if (dialog2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBottomSheetDialog");
                    throw null;
                }
                dialog2.show();
            }
            // This branch does not close the sheet; onUploadSuccess dismisses it after its delay.
            if (progress.intValue() == 100) {
                TextView textView2 = progressTitle;
                if (textView2 != null) {
                    textView2.setVisibility(View.GONE);
                }
                TextView textView3 = progressSuccessTitle;
                if (textView3 != null) {
                    textView3.setVisibility(View.VISIBLE);
                }
                ProgressBar progressBar2 = progressBar;
                if (progressBar2 != null) {
                    progressBar2.setProgressDrawable(
                            ContextCompat.getDrawable(this, R.drawable.layer_progress_finish_custom));
                }
            }
        }

    }

    /**
     * Pausing keeps the prepared media and the position, unlike onStop, which stops the player
     * back to STATE_IDLE.
     */
    @Override
    public final void onPause() {
        super.onPause();
        ExoPlayer exoPlayerView = player;
        Intrinsics.checkNotNull(exoPlayerView);

        if (exoPlayerView.isPlaying()) {
            ExoPlayer exoPlayerView2 = player;
            if (exoPlayerView2 != null) {
                exoPlayerView2.pause();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        ExoPlayer exoPlayerView = player;
        Intrinsics.checkNotNull(exoPlayerView);

        exoPlayerView.isPlaying();
    }

    /**
     * Tears the player down in a fixed order: playWhenReady off, stop, seek to 0, clear the items,
     * release, and then null the field so onStop and onStart skip it. The presenter's onDestroy
     * runs next, and super.onDestroy is called last.
     */
    @Override
    public final void onDestroy() {
        ExoPlayer exoPlayerView = player;
        if (exoPlayerView != null) {
            exoPlayerView.setPlayWhenReady(false);
        }

        exoPlayerView = player;
        if (exoPlayerView != null) {
            exoPlayerView.stop();

            exoPlayerView = player;
            if (exoPlayerView != null) {
                exoPlayerView.seekTo(0L);
            }

            exoPlayerView = player;
            if (exoPlayerView != null) {
                exoPlayerView.clearMediaItems();
            }

            exoPlayerView = player;
            if (exoPlayerView != null) {
                exoPlayerView.release();
            }

            player = null;
        }

        StoryUploadPresenter storyUploadPresenter = presenter;
        if (storyUploadPresenter != null) {
            storyUploadPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Takes the activity as a parameter. It enables the save button and gives it a click handler
     * that disables the tapped button before calling presenter.uploadStory with str2, so further
     * taps do nothing until onUploadError enables the button again. If binding is null at either
     * check, the method ends in UninitializedPropertyAccessException.
     */
    public static final void enableSaveButton(com.cysarex.dating.chat.storie.view.StoryUploadActivity fireUpload, String str2) {
        ActivityStoryUploadBinding uploadBinding = fireUpload.binding;
        if (uploadBinding != null) {
            ((Button) uploadBinding.storyUploadBottomBtnSave).setEnabled(true);
            ActivityStoryUploadBinding uploadBinding2 = fireUpload.binding;
            if (uploadBinding2 != null) {
                ((Button) uploadBinding2.storyUploadBottomBtnSave).setOnClickListener(v -> {
                    v.setEnabled(false);
                    fireUpload.presenter.uploadStory(str2);
                });
                return;
            }
        }

        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
