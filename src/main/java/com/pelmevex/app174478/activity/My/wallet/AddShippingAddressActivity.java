/*
 * Lets the user add a new shipping address or edit and delete an existing one, with the mode
 * chosen by the boolean "type_address_edit" extra. initData fills the form, in edit mode from the
 * serialized "data_address_edit" extra, and only then attaches listeners. The area comes back from
 * AddressProvinceActivity through onActivityResult. Save copies the text fields into the shared
 * address object and sends an add or update request through ShopApi; delete sends a remove
 * request. Success returns result 101 (add or edit) or 106 (delete) and closes, while back asks
 * for confirmation once any watched text has changed.
 */
package com.pelmevex.app174478.activity.My.wallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.ShopApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.event.ShippingAddressModel;
import com.pelmevex.app174478.entity.BaseResultEntity;
import com.pelmevex.app174478.entity.wallet.MyShippingAddressEntity.MyShippingAddressData;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.squareup.okhttp.Request;

public class AddShippingAddressActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView titleView;
    private Button saveButton;
    private EditText nameEdit, phoneEdit, detailEdit;
    private TextView areaView;
    private LinearLayout llName, llPhone, llArea, llDefault, llDelete;
    private ImageView defaultIcon;

    /**
     * Each requester is created on first use and reused for later submits of the same kind.
     */
    private ShopApi<BaseResultEntity> addRequester, editRequester, deleteRequester;
    /**
     * Single model that collects the form values: a fresh object in add mode, or the one passed in
     * for editing, whose id is sent on update and delete. Area fields are written only from the
     * picker result, and text fields only when save is pressed.
     */
    private MyShippingAddressData address;
    /**
     * Shared by add, edit and delete; created once, shown for each request, and dismissed in both
     * the success and the error callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * Reused for both the delete confirmation and the exit confirmation; each show rebinds both
     * button listeners, so whichever flow showed it last decides what OK does.
     */
    private TwoButtonDialog deleteDialog;

    /**
     * Stays false unless the launching intent carries the extra as true; it decides the title, the
     * initial save button state, delete visibility, and whether save calls update or add.
     */
    boolean editMode;//判断是否为编辑收货地址

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle bundle) {
        setContentView(R.layout.activity_add_shipping_address);
        setSlidrCanBack();
        findViews();
        toolbar.setContentInsetsAbsolute(0, 0);
        if(getIntent() != null){
            editMode = getIntent().getBooleanExtra("type_address_edit", false);
        }
        if(editMode){//编辑收货地址
            titleView.setText("收货地址");
            saveButton.setBackgroundResource(R.drawable.corner_orange);
            address = (MyShippingAddressData) getIntent().getSerializableExtra("data_address_edit");
            if(address != null){
                nameEdit.setText(address.getName());
                phoneEdit.setText(address.getMobile());
                // The area is shown as province, city and area joined by single spaces, e.g. "P C
                // A"; onActivityResult rebuilds the same format after a new pick.
                areaView.setText(address.getProvince().concat(" ").concat(address.getCity()).concat(" ").concat(address.getArea()));
                detailEdit.setText(address.getDetail());
                // Only the value 1 switches the icon to chosen; any other value leaves the icon
                // from the layout.
                if(address.getIs_default() == 1){
                    defaultIcon.setImageResource(R.mipmap.icon_address_choose);
                }
                // The delete row becomes visible only when an existing address was actually passed
                // in.
                llDelete.setVisibility(View.VISIBLE);
            }
        }else{
            // In add mode save starts gray and disabled, and the text watcher enables it once
            // name, phone, detail and area are all non-empty; in edit mode it starts orange and
            // enabled.
            saveButton.setBackgroundResource(R.drawable.corner_gray);
            saveButton.setEnabled(false);
            address = new MyShippingAddressData();
            // A new address starts as not default; the default row toggles this value between 0
            // and 1.
            address.setIs_default(0);
        }
        // Listeners are attached after the fields are filled, so the setText calls above do not
        // fire the watcher and do not set edited.
        bindListeners();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        titleView = (TextView) findViewById(R.id.tv_title);
        saveButton = (Button) findViewById(R.id.btn_save);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        detailEdit = (EditText) findViewById(R.id.et_detail);
        areaView = (TextView) findViewById(R.id.tv_area);
        llName = (LinearLayout) findViewById(R.id.ll_name);
        llPhone = (LinearLayout) findViewById(R.id.ll_phone);
        llArea = (LinearLayout) findViewById(R.id.ll_area);
        llDefault = (LinearLayout) findViewById(R.id.ll_default);
        llDelete = (LinearLayout) findViewById(R.id.ll_delete);
        defaultIcon = (ImageView) findViewById(R.id.iv_default);
    }

    private void bindListeners() {
        llArea.setOnClickListener(this);
        llDefault.setOnClickListener(this);
        llDelete.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        nameEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
        detailEdit.addTextChangedListener(textWatcher);
        areaView.addTextChangedListener(textWatcher);
        // Touching the toolbar or the name and phone rows hides the soft keyboard; the listener
        // returns false, so the touch still reaches the views.
        toolbar.setOnTouchListener(touchListener);
        llName.setOnTouchListener(touchListener);
        llPhone.setOnTouchListener(touchListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_area://所在地区
                // Request code 100 is never checked on return; onActivityResult keys only on the
                // picker's result code 103.
                startActivityForResult(new Intent(context, AddressProvinceActivity.class), 100);
                break;
            case R.id.ll_default://设为默认
                // Flips between 0 and 1. This does not set edited, so changing only the default
                // flag lets the user exit without a confirmation.
                if(address.getIs_default() == 0){
                    address.setIs_default(1);
                    defaultIcon.setImageResource(R.mipmap.icon_address_choose);
                }else{
                    address.setIs_default(0);
                    defaultIcon.setImageResource(R.mipmap.icon_address_unchoose);
                }
                break;
            case R.id.ll_delete://删除
                // Listeners are set again on each show because showExitConfirmDialog may have
                // replaced them on the same dialog.
                if(deleteDialog == null)
                    deleteDialog = new TwoButtonDialog(context);
                deleteDialog.showWithButtons(getString(R.string.address_delete_notes), "确定", "取消");
                deleteDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        deleteAddress();
                    }
                });
                deleteDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
                break;
            case R.id.btn_save:
                // Text fields are copied into address only at save time; the area and the default
                // flag were already written into it earlier.
                address.setName(nameEdit.getText().toString());
                address.setMobile(phoneEdit.getText().toString());
                address.setDetail(detailEdit.getText().toString());
                if(editMode)//编辑
                    submitEditRequest();
                else//添加
                    submitAddRequest();
                break;
        }
    }

    /**
     * 添加收货地址
     */
    private void submitAddRequest(){
        if(addRequester == null)
            addRequester = new ShopApi<>();
        if(progressDialog == null){
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在加载中");
        }
        progressDialog.show();
        // Sends every form field plus the default flag; onResponse is routed to handleResponse,
        // which dismisses the progress dialog before checking ret.
        addRequester.addAddress(address.getName(), address.getMobile(), address.getProvince(), address.getIs_default(),
                address.getCity(), address.getArea(), address.getDetail(), new DefaultResultCallback<BaseResultEntity>(){
                    @Override
                    public void onResponse(BaseResultEntity result) {
                        handleResponse(result);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        // On a network error only the progress dialog is closed and the form stays
                        // open; unlike deleteAddress, no toast is shown here.
                        progressDialog.dismiss();
                    }

                    // A ret of 0 means success: it shows a toast, returns result code 101 to the
                    // caller and closes. Any other ret keeps the form open and shows the server's
                    // text.
                    public void handleResponse(BaseResultEntity result){
                        super.onResponse(result);
                        progressDialog.dismiss();
                        switch (result.getRet()){
                            case 0://0:成功
                                Toast.makeText(context, "新增成功", Toast.LENGTH_SHORT).show();
                                setResult(101);
                                finish();
                                break;
                            default:
                                Toast.makeText(context,result.getText(),Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
    }

    /**
     * 编辑收货地址
     */
    private void submitEditRequest(){
        if(editRequester == null)
            editRequester = new ShopApi<>();
        if(progressDialog == null){
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在加载中");
        }
        progressDialog.show();
        // Same fields as add, plus the address id, so the request targets the record passed in for
        // editing.
        editRequester.updateAddress(address.getAid(), address.getName(), address.getMobile(), address.getProvince(), address.getIs_default(),
                address.getCity(), address.getArea(), address.getDetail(), new DefaultResultCallback<BaseResultEntity>(){
                    @Override
                    public void onResponse(BaseResultEntity result) {
                        handleResponse(result);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        progressDialog.dismiss();
                    }

                    public void handleResponse(BaseResultEntity result){
                        super.onResponse(result);
                        progressDialog.dismiss();
                        switch (result.getRet()){
                            case 0://0:成功
                                // On success the edited address is also posted on the application
                                // bus as a ShippingAddressModel, so subscribers get the updated
                                // object, before result 101 is set.
                                ShippingAddressModel model = new ShippingAddressModel();
                                model.setAddress(address);
                                MyApplication.getBus().post(model);

                                Toast.makeText(context, "编辑成功", Toast.LENGTH_SHORT).show();
                                setResult(101);
                                finish();
                                break;
                            default:
                                Toast.makeText(context,result.getText(),Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
    }

    /**
     * 删除收货地址
     */
    private void deleteAddress(){
        int aid = address.getAid();
        // An id of 0 sends nothing and shows no progress dialog.
        if(aid == 0)
            return;
        if(deleteRequester == null)
            deleteRequester = new ShopApi<>();
        if(progressDialog == null){
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在加载中");
        }
        progressDialog.show();
        deleteRequester.removeAddress(aid, new DefaultResultCallback<BaseResultEntity>(){
            @Override
            public void onResponse(BaseResultEntity result) {
                handleResponse(result);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                progressDialog.dismiss();

                // Unlike add and edit, a network error here also shows a toast.
                Toast.makeText(context,"网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            public void handleResponse(BaseResultEntity result){
                super.onResponse(result);
                progressDialog.dismiss();
                switch (result.getRet()){
                    case 0://0:成功
                        Toast.makeText(context,"删除成功",Toast.LENGTH_SHORT).show();
                        // Result code 106 tells the caller about a deletion, as opposed to the 101
                        // returned after add or edit.
                        setResult(106);
                        finish();
                        break;
                    default:
                        Toast.makeText(context,result.getText(),Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code. 103 is what AddressProvinceActivity
        // sets after a full province, city and area pick; backing out of the picker sends no 103
        // and leaves the area unchanged.
        switch(resultCode){
            case 103://所在地区地址回调
                if(data != null) {
                    address.setProvince(data.getStringExtra("address_province_name"));
                    address.setCity(data.getStringExtra("address_city_name"));
                    address.setArea(data.getStringExtra("address_area_name"));
                    // Setting this text fires the watcher, which rechecks the save button and sets
                    // edited.
                    areaView.setText(address.getProvince().concat(" ").concat(address.getCity()).concat(" ").concat(address.getArea()));
                }
                break;
        }
    }

    /**
     * One watcher is shared by all four fields, and only afterTextChanged does anything.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

        @Override
        public void afterTextChanged(Editable editable) {
            updateSaveButtonState();
        }
    };

    /**
     * Save is enabled only when all four texts are non-empty; for example, with name and phone
     * filled but area empty it stays gray and disabled. Every call also sets edited, even when the
     * text was cleared back to empty.
     */
    private void updateSaveButtonState() {
        if(TextUtils.isEmpty(nameEdit.getText())||TextUtils.isEmpty(phoneEdit.getText())||TextUtils.isEmpty(detailEdit.getText())||TextUtils.isEmpty(areaView.getText())){
            saveButton.setBackgroundResource(R.drawable.corner_gray);
            saveButton.setEnabled(false);
        }else{
            saveButton.setBackgroundResource(R.drawable.corner_orange);
            saveButton.setEnabled(true);
        }

        edited = true;
    }

    /**
     * Fetched on the first touch that needs it, then reused by both the touch listener and
     * onTouchEvent.
     */
    private InputMethodManager inputMethodManager;
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Hides the keyboard only when some view has focus and is attached to a window.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    if (inputMethodManager == null)
                        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            return false;
        }
    };

    /**
     * Set by any watched text change after initData; nothing resets it, so once true, leaving
     * always asks for confirmation.
     */
    private boolean edited;
    /**
     * Follows the same rule as onBackPressed: it closes at once when nothing was typed, and
     * otherwise asks first.
     */
    public void finish(View view){
        if(!edited)
            finish();
        else
            showExitConfirmDialog();
    }

    @Override
    public void onBackPressed() {
        if(!edited)
            finish();
        else
            showExitConfirmDialog();
    }

    /**
     * 退出时编辑提示弹窗
     */
    private void showExitConfirmDialog(){
        if(deleteDialog == null)
            deleteDialog = new TwoButtonDialog(context);
        deleteDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes without saving; no result was set, so the caller receives the default
                // canceled result.
                finish();
                deleteDialog.dismiss();
            }
        });
        deleteDialog.showWithButtons("内容已经修改，是否继续退出？", "确定", "取消");
    }

    /**
     * Handles touches on screen areas that no child consumed, hiding the keyboard the same way,
     * then passes the event on to the normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                if (inputMethodManager == null)
                    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
