/*
 * Shows up to two saved addresses in fixed slots and opens the search screen to set either one.
 * The list is fetched in onCreate and fetched again whenever a ChangeUserInfoEvent arrives on the
 * Arad bus. The activity registers with the bus on create and unregisters on destroy. Each slot
 * remembers the id of the address it shows, and a click sends that id with the USUALLY_ADDRESS key
 * to SearchActivity.
 */
package com.solvevo.zygo_clean.ui.user.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolio.arad.Arad;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.MessageUtils;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.EventModel;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.UsuallyAddress;
import com.solvevo.zygo_clean.ui.search.SearchActivity;
import com.solvevo.zygo_clean.util.Constants;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class UsuallyAddressActivity extends ToolBarActivity {


    @BindView(R.id.iv_usually_address_star1)
    ImageView ivUsuallyAddressStar1;
    @BindView(R.id.tv_usually_address_title1)
    TextView tvUsuallyAddressTitle1;
    @BindView(R.id.tv_usually_address_content1)
    TextView tvUsuallyAddressContent1;
    @BindView(R.id.rl_usually_address1)
    RelativeLayout rlUsuallyAddress1;
    @BindView(R.id.iv_usually_address_star2)
    ImageView ivUsuallyAddressStar2;
    @BindView(R.id.tv_usually_address_title2)
    TextView tvUsuallyAddressTitle2;
    @BindView(R.id.tv_usually_address_content2)
    TextView tvUsuallyAddressContent2;
    @BindView(R.id.rl_usually_address2)
    RelativeLayout rlUsuallyAddress2;

    /**
     * Ids of the addresses shown in slots one and two; each stays null until a response fills its
     * slot.
     */
    private String mId1;
    private String mId2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usually_address);
        ButterKnife.bind(this);
        // Registering before the first fetch means an event that arrives while it is loading still
        // triggers a reload.
        Arad.bus.register(this);
        httpGetList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Arad.bus.unregister(this);
    }

    /**
     * The request goes out with a null argument and no progress indicator; completion needs no
     * handling.
     */
    private void httpGetList() {
        APIFactory.getApiInstance().usuallyAddress(null)
                .compose(RxHelper.<List<UsuallyAddress>>handleResult())
                .subscribe(new Subscriber<List<UsuallyAddress>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are shown as a long toast and leave the slots unchanged.
                        MessageUtils.showLongToast(UsuallyAddressActivity.this,e.getMessage());
                    }

                    @Override
                    public void onNext(List<UsuallyAddress> usuallyAddresses) {
                        // A list of one fills the first slot, two or more the first two. An empty
                        // list leaves the earlier contents and ids as they were.
                        if (usuallyAddresses.size() !=0){
                            if (usuallyAddresses.size() ==1){
                                ivUsuallyAddressStar1.setImageResource(R.drawable.icon_star);
                                tvUsuallyAddressTitle1.setText(usuallyAddresses.get(0).getAddress());
                                tvUsuallyAddressContent1.setText(usuallyAddresses.get(0).getAddress_ext());
                                mId1 = usuallyAddresses.get(0).getId();
                            }
                            if (usuallyAddresses.size() >=2){
                                ivUsuallyAddressStar1.setImageResource(R.drawable.icon_star);
                                tvUsuallyAddressTitle1.setText(usuallyAddresses.get(0).getAddress());
                                tvUsuallyAddressContent1.setText(usuallyAddresses.get(0).getAddress_ext());
                                mId1 = usuallyAddresses.get(0).getId();
                                ivUsuallyAddressStar2.setImageResource(R.drawable.icon_star);
                                tvUsuallyAddressTitle2.setText(usuallyAddresses.get(1).getAddress());
                                tvUsuallyAddressContent2.setText(usuallyAddresses.get(1).getAddress_ext());
                                mId2 = usuallyAddresses.get(1).getId();
                            }
                        }
                    }
                });
    }

    @OnClick({R.id.rl_usually_address1, R.id.rl_usually_address2})
    public void onClick(View view) {
        // A fresh bundle is made for each click, so the extras for slot one and slot two never
        // mix.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.rl_usually_address1:
                // An empty slot sends only the key, with no "id1" extra.
                if (!TextUtils.isEmpty(mId1)) {
                    bundle.putString("id1", mId1);
                }
                bundle.putInt("key", Constants.USUALLY_ADDRESS);
                startActivity(SearchActivity.class, bundle);
                break;
            case R.id.rl_usually_address2:
                // Slot two's id travels under its own key, "id2", rather than the one slot one
                // uses.
                if (!TextUtils.isEmpty(mId2)) {
                    bundle.putString("id2", mId2);
                }
                bundle.putInt("key", Constants.USUALLY_ADDRESS);
                startActivity(SearchActivity.class, bundle);
                break;
        }
    }

    /**
     * Delivered on the main thread; reloading here makes the slots show the addresses after a
     * change elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel.ChangeUserInfoEvent event) {
        httpGetList();
    }

    @Override
    public String setupToolBarTitle() {
        return "常用地址";
    }

    /**
     * Casts the left toolbar button to ImageView, gives it the back icon, and returns true.
     */
    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        ((ImageView) leftButton).setImageResource(R.drawable.icon_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return true;
    }
}
