/*
 * Collects a phone number and an operator choice for a prize phase and submits them through the
 * presenter. start opens the page for a result with REQUEST_CODE and passes the phase id, which
 * setupViews reads from the intent. On submit, the number is checked, packed with the operator
 * into a RewardInputInfo, serialized to JSON and sent with the phase id. The presenter reports
 * back through onSubmitSuccess, which closes the page after a short delay, or through
 * onSubmitFailure, which shows a retry tip.
 */
package video.perfection.com.minemodule.ui.treasure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import lab.com.commonview.SimpleCommNavUi;
import lab.com.commonview.tip.Tip;

import tv.yixia.lib.net.http.json.JsonParser;

import video.perfection.com.commonbusiness.base.SwipeActivity;
import video.perfection.com.commonbusiness.model.RewardInputInfo;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.mvp.InputPhoneContract;
import video.perfection.com.minemodule.mvp.InputPhonePresenterImpl;

public class InputPhoneActivity extends SwipeActivity implements SimpleCommNavUi.OnBackPressedListener,
        InputPhoneContract.InputPhoneView, View.OnClickListener {

    /**
     * Request code passed to startActivityForResult, so the caller can match it.
     */
    public static final int REQUEST_CODE = 666;

    /**
     * phaseIdKey serves both as the intent extra key and as the saved-state key.
     */
    public static final String phaseIdKey = "key_phase_id";
    public static final String phoneKey = "key_input_phone";
    public static final String operatorKey = "key_operator";

    private static final String spinnerPosKey = "key_spinner_pos";
    private SimpleCommNavUi navUi;
    private Spinner operatorSpinner;
    private EditText phoneInput;

    private InputPhonePresenterImpl presenter;

    private long phaseId;
    private int inputPhone;
    private int spinnerPos;

    public static void start(Activity activity, long phaseId) {
        Intent intent = new Intent(activity, InputPhoneActivity.class);
        intent.putExtra(phaseIdKey, phaseId);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // setupViews runs after this block, so the phaseId restored here is replaced by the
            // value read from the intent.
            phaseId = savedInstanceState.getLong(phaseIdKey);
            inputPhone = savedInstanceState.getInt(phoneKey);
            spinnerPos = savedInstanceState.getInt(spinnerPosKey);
        }

        setContentView(R.layout.activity_input_phone);
        setupViews();

        presenter = new InputPhonePresenterImpl(this, this);
        addPresenter(presenter);
    }

    private void setupViews() {
        navUi = (SimpleCommNavUi) findViewById(R.id.common_nav_ui);
        operatorSpinner = (Spinner) findViewById(R.id.sp_operator);
        phoneInput = (EditText) findViewById(R.id.et_input_phone);

        findViewById(R.id.btn_submit).setOnClickListener(this);

        navUi.setTitle("Select Operator");
        navUi.setOnBackPressedListener(this);

        // Operator names come from a string array resource, and the selected string is sent as it
        // is.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.phone_operator_list));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        operatorSpinner.setAdapter(adapter);
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Selects the first operator by default, so getSelectedItem has a value whenever the array
        // has entries.
        operatorSpinner.setSelection(0);
        // If the extra is missing, phaseId becomes 0.
        phaseId = getIntent().getLongExtra(phaseIdKey, 0L);
    }

    @Override
    protected void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);

        saveInstanceState.putLong(phaseIdKey, phaseId);
        try {
            // The phone number is saved as an int, and only when the text parses.
            saveInstanceState.putInt(phoneKey, Integer.parseInt(phoneInput.getText().toString()));
        } catch (NumberFormatException e) {
            // the typed text is empty or does not fit into an int
        }
        saveInstanceState.putInt(spinnerPosKey, operatorSpinner.getSelectedItemPosition());
    }

    @Override
    public int getPageDef() {
        return 0;
    }

    @Override
    public void onSubmitSuccess() {
        Tip.makeText((Activity)getContext(), "submit success").show();
        // The 200 ms delay lets the tip appear before the page finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputPhoneActivity.this.finish();
            }
        }, 200L);
    }

    @Override
    public void onSubmitFailure() {
        Tip.makeText((Activity)getContext(), video.perfection.com.playermodule.R.string.failed_try_it_again).show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            // A valid number has ten digits and starts with 9
            if (TextUtils.isEmpty(phoneInput.getText().toString()) ||
                    !phoneInput.getText().toString().startsWith("9") || phoneInput.length() != 10) {
                // Example: "9123456789" passes, while "8123456789" (wrong first digit) and
                // "912345678" (nine digits) fail.
                Tip.makeText((Activity)getContext(), getResources().getString(R.string.mine_illegal_phone)).show();
                return;
            }

            RewardInputInfo info = new RewardInputInfo();
            info.setPhoneNum(phoneInput.getText().toString());
            info.setOperator((String) operatorSpinner.getSelectedItem());

            // The JSON string of phone and operator is the payload sent alongside phaseId.
            String json = JsonParser.getInstance().toJson(info);
            presenter.submitInfo(phaseId, json);
        }
    }
}
