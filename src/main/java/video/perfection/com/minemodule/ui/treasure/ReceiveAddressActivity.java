/*
 * Lets the user view, add or edit a delivery address, switching between three layouts: no address,
 * a saved address, and an editor. The launch type decides where the page starts. TYPE_SELECT opens
 * straight into an empty editor; any other value starts from the address cached on the user info.
 * Submitting validates the fields and hands them to the presenter. On success, the values that
 * were sent become the cached address, and the page either posts AddressChangedEvent and closes
 * (select type) or shows the saved address. Back presses step between the views according to
 * currentState before leaving the page.
 */
package video.perfection.com.minemodule.ui.treasure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import lab.com.commonview.SimpleCommNavUi;
import lab.com.commonview.SimpleCommNavUi.OnBackPressedListener;
import lab.com.commonview.tip.Tip;

import org.greenrobot.eventbus.EventBus;

import video.perfection.com.commonbusiness.base.SwipeActivity;
import video.perfection.com.commonbusiness.model.AccountAddressBean;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.event.AddressChangedEvent;
import video.perfection.com.minemodule.mvp.AddressContract;
import video.perfection.com.minemodule.mvp.ReceiveAddressPresenter;

public class ReceiveAddressActivity extends SwipeActivity implements OnBackPressedListener,
        View.OnClickListener, AddressContract.AddressView {

    private SimpleCommNavUi navUi;

    private FrameLayout hasAddressLayout;
    private FrameLayout editAddressLayout;
    private FrameLayout noAddressLayout;

    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText addressInput;
    private ReceiveAddressPresenter presenter;

    /**
     * These constants serve as view states in currentState (no address, showing the address,
     * editor) and as launch types in type.
     */
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_SELECT = 1;
    private static final int TYPE_EDIT = 2;

    private static final String typeKey = "KEY_TYPE";

    /**
     * address holds the last saved address, taken from the user info or from the latest success.
     * pendingAddress holds the values of the submit in flight and is copied into address only on
     * success.
     */
    private AccountAddressBean address;
    private AccountAddressBean pendingAddress;

    /**
     * Both start at -1. Each show method sets currentState, and type comes from the intent.
     */
    private int currentState = -1;
    private int type = -1;

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, ReceiveAddressActivity.class);
        intent.putExtra(typeKey, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.receive_address_activity_ui);
        setupViews();

        presenter = new ReceiveAddressPresenter(this, this);
        addPresenter(presenter);
    }

    private void setupViews() {
        bindViews();

        navUi.setOnBackPressedListener(this);
        // A missing extra gives -1, which takes the non-select path.
        type = getIntent().getIntExtra(typeKey, -1);

        if (type != TYPE_SELECT) {
            // An address counts as absent when it is null or its address text is empty; a name and
            // phone alone are not enough.
            address = UserManager.getInstance().getUserInfo().getAccountAddressBean();
            if (address == null || TextUtils.isEmpty(address.getAddress())) {
                showNoAddress();
            } else {
                showAddress(address.getName(), address.getPhone(), address.getAddress());
            }
        } else {
            showEditor("", "", "");
        }
    }

    private void bindViews() {
        navUi = (SimpleCommNavUi) findViewById(R.id.common_nav_ui);
        hasAddressLayout = (FrameLayout) findViewById(R.id.frame_has_address);
        editAddressLayout = (FrameLayout) findViewById(R.id.frame_edit_address);
        noAddressLayout = (FrameLayout) findViewById(R.id.no_address_layout);

        nameText = (TextView) findViewById(R.id.tv_address_name);
        phoneText = (TextView) findViewById(R.id.tv_address_phone);
        addressText = (TextView) findViewById(R.id.tv_address_address);

        nameInput = (EditText) findViewById(R.id.et_input_name);
        phoneInput = (EditText) findViewById(R.id.et_input_phone);
        addressInput = (EditText) findViewById(R.id.et_input_address);

        findViewById(R.id.btn_add_address).setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    private void submitAddress() {
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            Tip.makeText((Activity)getContext(), video.perfection.com.playermodule.R.string.mine_enter_name).show();
            return;
        }

        // The phone must have at least ten characters and start with 9. For example, "9123456789"
        // passes and "912345678" fails; longer numbers also pass here.
        if (phoneInput.getText().length() < 10 || !phoneInput.getText().toString().startsWith("9")) {
            Tip.makeText(this, getResources().getString(R.string.mine_illegal_phone)).show();
            return;
        }

        if (TextUtils.isEmpty(addressInput.getText().toString())) {
            Tip.makeText((Activity)getContext(), video.perfection.com.playermodule.R.string.mine_enter_address).show();
            return;
        }
        // The presenter gets the fields as typed. onSaveSuccess caches the same values that were
        // sent.
        String name = nameInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String addressValue = addressInput.getText().toString();
        // pendingAddress is built before the call so onSaveSuccess can read it. A second submit
        // before the reply replaces it.
        pendingAddress = new AccountAddressBean(name, phone, addressValue);
        presenter.saveAddress(name, phone, addressValue);
    }

    /**
     * Each show method sets currentState first, so onBackPressed knows which view is visible. Each
     * one makes exactly one of the three layouts visible.
     */
    private void showNoAddress() {
        currentState = TYPE_DEFAULT;
        navUi.setTitle(R.string.str_no_address_title);

        noAddressLayout.setVisibility(View.VISIBLE);
        hasAddressLayout.setVisibility(View.GONE);
        editAddressLayout.setVisibility(View.GONE);
    }

    private void showAddress(String name, String phone, String address) {
        currentState = TYPE_SELECT;
        navUi.setTitle(R.string.str_has_address_title);

        noAddressLayout.setVisibility(View.GONE);
        hasAddressLayout.setVisibility(View.VISIBLE);
        editAddressLayout.setVisibility(View.GONE);

        nameText.setText(name);
        phoneText.setText(phone);
        addressText.setText(address);
    }

    private void showEditor(String name, String phone, String address) {
        currentState = TYPE_EDIT;
        navUi.setTitle(R.string.str_edit_address_title);

        noAddressLayout.setVisibility(View.GONE);
        hasAddressLayout.setVisibility(View.GONE);
        editAddressLayout.setVisibility(View.VISIBLE);

        nameInput.setText(name);
        phoneInput.setText(phone);
        addressInput.setText(address);
    }


    @Override
    public void onClick(View view) {
        // The view id matches at most one of these three checks.
        if (view.getId() == R.id.btn_add_address) {
            showEditor("", "", "");
        }

        if (view.getId() == R.id.btn_edit) {
            if (TextUtils.isEmpty(address.getAddress())) {
                return;
            }
            // The editor is prefilled with the current address.
            showEditor(address.getName(), address.getPhone(), address.getAddress());
        }

        if (view.getId() == R.id.btn_submit) {
            submitAddress();
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the no-address view leaves the page. Back from the address view leaves when an
        // address exists. Back from the editor leaves in select mode; otherwise it returns to the
        // saved address or to the empty view.
        switch (currentState) {
            case TYPE_DEFAULT:
                super.onBackPressed();
                break;
            case TYPE_SELECT:
                if (address == null || TextUtils.isEmpty(address.getAddress())) {
                    showNoAddress();
                } else {
                    super.onBackPressed();
                }
                break;
            case TYPE_EDIT:
                if (type == TYPE_SELECT) {
                    super.onBackPressed();
                } else {
                    if (address == null || TextUtils.isEmpty(address.getAddress())) {
                        showNoAddress();
                    } else {
                        showAddress(address.getName(), address.getPhone(), address.getAddress());
                    }
                }
                break;
        }
    }

    @Override
    public void onSaveError() {
        Tip.makeText((Activity)getContext(), video.perfection.com.playermodule.R.string.failed_try_it_again).show();
    }

    @Override
    public void onSaveSuccess() {
        // Writing to the user info lets other screens that read UserManager see the new address.
        address =  pendingAddress;

        UserManager.getInstance().getUserInfo().setAccountAddressBean(address);

        if (type == TYPE_SELECT) {
            // In select mode, listeners are told through EventBus that the address changed, and
            // then the page closes.
            EventBus.getDefault().post(new AddressChangedEvent());
            finish();
        } else {
            showAddress(address.getName(), address.getPhone(), address.getAddress());
        }
    }

    @Override
    public int getPageDef() {
        return 0;
    }
}
