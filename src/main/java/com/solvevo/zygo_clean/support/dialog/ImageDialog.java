/*
 * Shows one image from a URL in a borderless, full-width, zoomable dialog that closes when the
 * image, its container or the area outside the dialog is tapped. The context and URL come in
 * through the constructor and are used in onCreateView.
 */
package com.solvevo.zygo_clean.support.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solvevo.zygo_clean.R;

public class ImageDialog extends DialogFragment {
    private String url;
    private Context mContext;
    @BindView(R.id.ll_dialog_imageview)
    LinearLayout llDialogImageView;
    @BindView(R.id.ziv_dialog)
    PhotoView zivDialog;


    /**
     * Both values are only stored here; nothing is loaded until onCreateView.
     */
    public ImageDialog(Context context, String url) {
        this.mContext = context;
        this.url = url;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The title feature has to be requested before the dialog gets its content view, so this
        // step runs first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        //点击dialog以外的区域，dialog会消失，默认可取消
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 防止出现背景有边角现象
        getDialog().setCanceledOnTouchOutside(true);

        View view = inflater.inflate(R.layout.dialog_image, container,false);
        ButterKnife.bind(this, view);

        zivDialog.enable();

        // Both Glide caches are bypassed, so every opening downloads the image again and shows
        // center_bg until it arrives.
        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.center_bg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(zivDialog);
        return view;
    }

    @OnClick({R.id.ll_dialog_imageview, R.id.ziv_dialog})
    public void onClick(View view) {
        // Either bound view closes the dialog, and setCanceledOnTouchOutside closes it on an
        // outside tap as well.
        switch (view.getId()) {
            case R.id.ll_dialog_imageview:
                dismiss();
                break;
            case R.id.ziv_dialog:
                dismiss();
                break;

        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

    }

    //让dialog横向铺满屏幕并居中
    @Override
    public void onStart() {
        super.onStart();

        // The window exists only after super.onStart, so the width is set here: full screen width,
        // height wrapped to the image, centered.
        Window mWindow = getDialog().getWindow();


        final WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.gravity = Gravity.CENTER;
        mWindow.setAttributes(mLayoutParams);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


}
