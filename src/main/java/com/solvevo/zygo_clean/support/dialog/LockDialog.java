/*
 * Asks a rider where to end a trip, with one message and button style inside the parking fence and
 * another outside it. The rider then either opens CyclingResultActivity with the trip id and the
 * fence and parking-point flags, or ends the ride in place through the stop API, which notifies
 * the host via InterFaceUtil. State comes from the four-argument constructor; when the framework
 * recreates the dialog, onAttach rebuilds it from the arguments and the host activity.
 */
package com.solvevo.zygo_clean.support.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolio.arad.Arad;
import com.norrolio.arad.utils.MessageUtils;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.ui.cycling.CyclingResultActivity;
import com.solvevo.zygo_clean.ui.main.MainActivity;
import com.solvevo.zygo_clean.util.InterFaceUtil;

import rx.Subscriber;

public class LockDialog extends DialogFragment {

    @BindView(R.id.btn_dialog_parking_suc)
    Button btnDialogParkSuc;
    @BindView(R.id.btn_dialog_parking_temp)
    Button btnDialogParkTemp;
    private Context mContext;
    /**
     * True inside the parking fence; it picks the message, the button styles and the isRange and
     * wall extras.
     */
    private boolean misInFance;
    private boolean isUseBike;
    /**
     * UserStop is called on it once the stop API succeeds; after recreation it is the host
     * activity.
     */
    private InterFaceUtil mInterFaceUtil;
    @BindView(R.id.tv_dialog_parking_message)
    TextView tvDialogParkMsg;
    /**
     * True at a parking point; it only feeds the stake extra.
     */
    private boolean misInParking;

    /**
     * For the framework, which recreates the dialog with its host (e.g. on rotation); onAttach
     * takes the rest from the host and the arguments.
     */
    public LockDialog() {
    }

    /**
     * The flags go into the arguments Bundle as well as the fields so that onAttach can restore
     * them after recreation; the context and the callback cannot be stored there.
     */
    public LockDialog(Context context, boolean isInFance, boolean isInParking, InterFaceUtil interFaceUtil) {
        this.mContext = context;
        this.misInFance = isInFance;
        this.misInParking = isInParking;
        this.mInterFaceUtil = interFaceUtil;
        Bundle args = new Bundle();
        args.putBoolean("isInFance", isInFance);
        args.putBoolean("isInParking", isInParking);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mContext == null) { // recreated: the host activity is the context and the callback
            mContext = context;
            // The host must implement InterFaceUtil, or this cast throws ClassCastException.
            mInterFaceUtil = (InterFaceUtil) context;
            misInFance = getArguments().getBoolean("isInFance");
            misInParking = getArguments().getBoolean("isInParking");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //点击dialog以外的区域，dialog会消失，默认可取消
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 防止出现背景有边角现象
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.dialog_lock, container, false);
        ButterKnife.bind(this, view);
        // Outside the fence the message warns of continued charges and offers temporary parking,
        // and the temporary button is filled; inside, the confirm button is filled and the other
        // is outlined.
        if (!misInFance) {//不在停放范围内
            tvDialogParkMsg.setText("您好，该区域已经超出车辆停放范围无法正常还车，在该区域还车系统将持续扣费（封顶30元），建议您骑行至指定区域进行还车。您也可以选择临时停放。\n您是否在该区域还车？");
            btnDialogParkSuc.setBackgroundResource(R.drawable.orange_btn_border_shape);
            btnDialogParkSuc.setTextColor(getResources().getColor(R.color.orange));
            btnDialogParkTemp.setBackgroundResource(R.drawable.orange_btn_shape_on);
            btnDialogParkTemp.setTextColor(getResources().getColor(R.color.white));
        } else {//在停放范围内
            tvDialogParkMsg.setText("当前在指定停车范围内，可以停车");
            btnDialogParkSuc.setBackgroundResource(R.drawable.orange_btn_shape_on);
            btnDialogParkSuc.setTextColor(getResources().getColor(R.color.white));
            btnDialogParkTemp.setBackgroundResource(R.drawable.orange_btn_border_shape);
            btnDialogParkTemp.setTextColor(getResources().getColor(R.color.orange));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

    //在这控制dialog的宽高和位置
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕宽、高用
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // The dialog is centered, moved by y = 40, and 90 percent of the screen width: on a
        // 1080-pixel-wide screen it is 972 pixels wide.
        getDialog().getWindow().getAttributes().y = 40;
        getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);//宽度为屏幕的90%
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @OnClick({R.id.btn_dialog_parking_temp, R.id.btn_dialog_parking_suc})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_dialog_parking_suc://确认停车
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // activity, and CLEAR_TOP closes any activities above an existing
                // CyclingResultActivity in the task.
                Intent intent = new Intent(mContext, CyclingResultActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("id", Arad.preferences.getString("trip_id"));
                intent.putExtra("isRange", misInFance);

                // mContext must be a MainActivity here, or the casts throw. wall is an empty
                // string only when the wall list is non-null and empty; otherwise, including a
                // null list, it is "1" inside the fence and "0" outside. Example: null walls and
                // misInFance false give "0".
                if (((MainActivity) mContext).getWalls() != null && ((MainActivity) mContext).getWalls().size() == 0) {
                    //没有围栏
                    intent.putExtra("wall", "");
                } else {
                    //有围栏[0-->否]  [1-->是]
                    intent.putExtra("wall", misInFance ? "1" : "0");
                }

                // stake follows the same rule, using the stake list and misInParking.
                if (((MainActivity) mContext).getStakes() != null && ((MainActivity) mContext).getStakes().size() == 0) {
                    //没有停车点
                    intent.putExtra("stake", "");
                } else {
                    //有停车点[0-->否]  [1-->是]
                    intent.putExtra("stake", misInParking ? "1" : "0");
                }

                mContext.startActivity(intent);

                dismiss();
                break;
            // The dialog is dismissed before the ride ends, so the stop result arrives after it is
            // gone; the callbacks use only mContext and mInterFaceUtil, not views.
            case R.id.btn_dialog_parking_temp://临时停放
                dismiss();
                httpBikeStop(Arad.preferences.getString("trip_id"));
                break;
        }
    }

    //骑行结束
    private void httpBikeStop(String trip_id) {
        // Sends the trip id read from preferences. handleResult unwraps the response; an error
        // toasts its message, and success calls UserStop on the callback.
        APIFactory.getApiInstance()
                .bikekStop(trip_id)
                .compose(RxHelper.handleResult())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageUtils.showShortToast(mContext, e.getMessage());

                    }

                    @Override
                    public void onNext(Object o) {

                        mInterFaceUtil.UserStop();

                    }
                });
    }
}
