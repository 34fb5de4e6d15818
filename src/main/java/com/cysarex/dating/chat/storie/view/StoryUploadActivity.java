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
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cysarex.dating.chat.R;

import androidx.appcompat.app.AppCompatActivity;

import ha.ActivityStoryUploadBinding;
import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import n6.d1_2;
import n6.f1_2;
import n6.g1_2;
import n6.i0_2;
import n6.n_2;
import n6.p_2;
import n6.t0_2;
import n6.t1_2;
import n6.u0;

import n8.r_2;

import ng.WindowUtils;
import app.ui.dialog.DialogUtilsKt;

import nm.StoryUploadPresenter;
import nm.StoryUploadView;

import om.StoryUploadDataSource;
import om.StoryUploadRepository;

import pm.StoryUploadApi;

import rm.StoryUploadPresenterImpl;

import sm.StoryPreviewTarget;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Screen that previews the story at storyUri and reports its upload. Upload results arrive through
 * the StoryUploadView callbacks below; the g1_2.c_2 callbacks are all left empty.
 */
public final class StoryUploadActivity extends AppCompatActivity implements StoryUploadView, g1_2.c_2 {
    public ActivityStoryUploadBinding binding;
    public i0_2 player;

    public String storyUri;
    public boolean playWhenReady = true;

    public StoryUploadPresenter presenter;

    public BottomSheetDialog progressBottomSheetDialog;
    public ProgressBar progressBar;
    public TextView progressCount;
    public TextView progressTitle;
    public TextView progressSuccessTitle;

    @Override
    public final void D2(int playbackState, boolean playWhenReady) {
    }

    @Override
    public final void E2(boolean audioEnabled, int reason) {
    }

    @Override
    public final void G0(int playbackState) {
    }

    @Override
    public final void G2(int audioSessionId) {
    }

    @Override
    public final void J3(boolean isPlaying, int playbackState) {
    }

    @Override
    public final void K2(g1_2.d_2 oldPosition, g1_2.d_2 newPosition, int reason) {
    }

    @Override
    public final void L() {
    }

    @Override
    public final void M1(int reason) {
    }

    @Override
    public final void N1(g1_2.a_2 commands) {
    }

    @Override
    public final void O(f7.a_2 metadata) {
    }

    @Override
    public final void Q(d1_2 playbackParameters) {
    }

    @Override
    public final void Y3(g1_2.b_2 eventTime) {
    }

    @Override
    public final void Z3(int width, int height) {
    }

    @Override
    public final void a3(t0_2 mediaItem, int reason) {
    }

    @Override
    public final void b2(boolean isLoading) {
    }

    /**
     * Re-enables save so the user can retry, and restores the in-progress title. Without that, a
     * retry that reaches 1 would reopen the sheet with the success title from an earlier run that
     * hit 100.
     */
    @Override
    public final void onUploadError(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        ActivityStoryUploadBinding uploadBinding = binding;
        // Throws if called before onCreate assigned binding.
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
    public final void c3(int repeatMode) {
    }

    @Override
    public final void f0() {
    }

    @Override
    public final void j0() {
    }

    @Override
    public final void l0(boolean isPlaying) {
    }

    /**
     * Posting to the main looper runs the follow-up on the UI thread 2000 ms after this call,
     * whichever thread reports success.
     */
    @Override
    public final void onUploadSuccess() {
        Handler mainLooper = new Handler(Looper.getMainLooper());
        mainLooper.postDelayed(new androidx.activity.c_2(this, 14), 2000L);
    }

    @Override
    public final void l1(boolean isPlaying) {
    }

    @Override
    public final void n0(List list) {
    }

    /**
     * Only j0 runs here. The reference is kept, so a later onDestroy still runs its full sequence.
     */
    @Override
    public final void onStop() {
        super.onStop();
        i0_2 exoPlayerView = player;
        if (exoPlayerView != null) {
            exoPlayerView.j0();
        }
    }

    @Override
    public final void p4(f1_2 playbackException) {
    }

    @Override
    public final void q0() {
    }

    @Override
    public final void q1(n_2 playerError) {
    }

    @Override
    public final void t(r_2 cueGroup) {
    }

    @Override
    public final void t0(z7.c_2 trackSelections) {
    }

    @Override
    public final void u4(u0 events) {
    }

    @Override
    public final void w3(d1_2 playbackParameters) {
    }

    @Override
    public final void y2(t1_2 videoSize) {
    }

    @Override
    public final void y4(boolean isPlaying) {
    }

    @Override
    public final void B1(float volume) {
    }

    /**
     * Left empty without calling super, so the back button has no effect on this screen.
     */
    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        View view = getLayoutInflater().inflate(R.layout.activity_story_upload, null, false);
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

                        WindowUtils.setupWindow(this);
                        Intent intent = getIntent();
                        // May be null when the extra is absent. Glide then gets a null model, and
                        // no media item is set below.
                        storyUri = intent.getStringExtra("key_story_camera_uri");

                        // The presenter gets this activity as its view, so upload callbacks land
                        // in the methods of this class.
                        presenter = new StoryUploadPresenterImpl(this, new StoryUploadRepository(new StoryUploadDataSource(new StoryUploadApi(this, 0), 0)));

                        String str = storyUri;
                        BaseRequestOptions options = new RequestOptions().frame(0L).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true);
                        Intrinsics.checkNotNullExpressionValue(options, "RequestOptions()\n       \u2026   .skipMemoryCache(true)");
                        RequestOptions signature = (RequestOptions) options;
                        RequestBuilder requestBuilder = Glide.with(this).asBitmap().apply(signature).load(str);
                        requestBuilder.into(new StoryPreviewTarget(this));
                        Context context = getApplicationContext();
                        player = (i0_2) new p_2.b_2(context).a();
                        player.o0(playWhenReady);

                        // The same zero is used for the first argument to e and for the initial
                        // progress bar value.
                        final int i10 = 0;
                        i0_2 exoPlayerView3 = player;
                        if (exoPlayerView3 != null) {
                            exoPlayerView3.e(i10, 0L);
                        }

                        i0_2 exoPlayerView4 = player;
                        if (exoPlayerView4 != null) {
                            exoPlayerView4.B(1);
                        }
                        ActivityStoryUploadBinding binding1 = binding;
                        if (binding1 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        ((PlayerView) binding1.storyUploadVideo).setPlayer(player);

                        String str2 = storyUri;
                        // With a null uri, mediaItem stays null and W is skipped, but a() and
                        // play() still run.
                        t0_2 mediaItem = str2 != null ? t0_2.c(str2) : null;
                        if (mediaItem != null) {
                            n6.e_2 exoPlayerView5 = player;
                            Intrinsics.checkNotNull(exoPlayerView5);
                            exoPlayerView5.W(mediaItem);
                        }
                        i0_2 exoPlayerView6 = player;
                        Intrinsics.checkNotNull(exoPlayerView6);
                        exoPlayerView6.a();

                        n6.e_2 exoPlayerView7 = player;
                        Intrinsics.checkNotNull(exoPlayerView7);
                        exoPlayerView7.play();
                        // Built once per onCreate and reused for every upload. It is only shown
                        // from onUploadProgress and only cancelled from onUploadError.
                        BottomSheetDialog customBottomSheetDialog = new BottomSheetDialog(this, R.style.Theme_Livepapo_BottomSheetDialogTheme);
                        progressBottomSheetDialog = customBottomSheetDialog;
                        customBottomSheetDialog.setContentView(R.layout.sheet_custom_dialog_progress);
                        BottomSheetDialog dialog = progressBottomSheetDialog;
                        if (dialog == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("progressBottomSheetDialog");
                            throw null;
                        }
                        // findViewById may return null if the sheet layout lacks the id, so every
                        // later use of these four views is null-checked.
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

                        ProgressBar progressBar1 = progressBar;
                        if (progressBar1 != null) {
                            progressBar1.setProgress(i10);
                        }

                        TextView textView = progressCount;
                        if (textView != null) {
                            // Starts as a bare "0". Later updates append a percent sign.
                            textView.setText("0");
                        }

                        ActivityStoryUploadBinding binding2 = binding;
                        if (binding2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }

                        ((ImageView) binding2.storyUploadTopImgCancel).setOnClickListener(new kg.l_2(this, 10));
                        return;
                    }
                }
            }
        }
        // id always holds the last view being looked up, so the exception names the first missing
        // one. For example, a layout without the video view fails with story_upload_video.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * A null report is ignored entirely. A report of 42 sets the bar to 42 and the text to "42%".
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

            // The sheet opens only on a report of exactly 1. Reports of 0 or 2 and up only update
            // the bar and text.
            if (progress.intValue() == 1) {
                BottomSheetDialog dialog2 = progressBottomSheetDialog;
                if (dialog2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBottomSheetDialog");
                    throw null;
                }
                dialog2.show();
            }
            // At exactly 100 the in-progress title is hidden, the success title is shown, and the
            // finished drawable replaces the bar's drawable. Nothing here reverts the drawable.
            if (progress.intValue() == 100) {
                TextView textView2 = progressTitle;
                if (textView2 != null) {
                    textView2.setVisibility(8);
                }
                TextView textView3 = progressSuccessTitle;
                if (textView3 != null) {
                    textView3.setVisibility(0);
                }
                ProgressBar progressBar2 = progressBar;
                if (progressBar2 != null) {
                    progressBar2.setProgressDrawable(
                            ContextCompat.getDrawable(this, R.drawable.layer_progress_finish_custom));
                }
            }
        }

    }

    @Override
    public final void onPause() {
        // player is assigned in onCreate, which always runs first, so checkNotNull only throws if
        // onCreate failed before that point.
        super.onPause();
        n6.e_2 exoPlayerView = player;
        Intrinsics.checkNotNull(exoPlayerView);

        if (exoPlayerView.w()) {
            n6.e_2 exoPlayerView2 = player;
            if (exoPlayerView2 != null) {
                exoPlayerView2.pause();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        n6.e_2 exoPlayerView = player;
        Intrinsics.checkNotNull(exoPlayerView);

        exoPlayerView.w();
    }

    @Override
    public final void onDestroy() {
        // Each step re-reads player and checks it for null. player is cleared only after all
        // calls, and super.onDestroy runs last so the activity is still intact while the player is
        // handled.
        i0_2 exoPlayerView = player;
        if (exoPlayerView != null) {
            exoPlayerView.o0(false);
        }

        exoPlayerView = player;
        if (exoPlayerView != null) {
            exoPlayerView.Y();

            exoPlayerView = player;
            if (exoPlayerView != null) {
                exoPlayerView.T(0L);
            }

            exoPlayerView = player;
            if (exoPlayerView != null) {
                exoPlayerView.r0();
            }

            exoPlayerView = player;
            if (exoPlayerView != null) {
                exoPlayerView.j0();
            }

            // Clearing the reference makes the null checks in onStop and onDestroy skip the player
            // on any later call.
            player = null;
        }

        super.onDestroy();
    }

    /**
     * Static helper that works on the given activity rather than on this. It enables save and
     * attaches a listener that carries str2. It throws if that activity's binding is not yet set.
     */
    public static final void enableSaveButton(com.cysarex.dating.chat.storie.view.StoryUploadActivity fireUpload, String str2) {
        ActivityStoryUploadBinding uploadBinding = fireUpload.binding;
        if (uploadBinding != null) {
            ((Button) uploadBinding.storyUploadBottomBtnSave).setEnabled(true);
            ActivityStoryUploadBinding uploadBinding2 = fireUpload.binding;
            if (uploadBinding2 != null) {
                ((Button) uploadBinding2.storyUploadBottomBtnSave).setOnClickListener(new ng.c_2(fireUpload, str2, 4));
                return;
            }
        }

        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
