/*
 * Loads a pending order's payment details by the id passed in the intent, shows them in a list,
 * and pays the order through a server call. Payment choices reach the activity as PayHandler
 * messages, which call startPay with a pay type code. The server reply either completes the
 * payment at once or hands off to Alipay (run on a worker thread, with its result returned as
 * message 4) or WeChat (whose result arrives as a bus event). Each outcome reports an order status
 * to the server and may post a PublishProgress on the app bus. Leaving asks for confirmation and
 * closes the order.
 */
package com.pelmevex.app174478.activity.My.wallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.adapter.PayInfoAdapter;
import com.pelmevex.app174478.api.ShopApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.AliPayResult;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.BaseResultEntity;
import com.pelmevex.app174478.entity.reward.AddressCancelEvent;
import com.pelmevex.app174478.entity.wallet.MyShippingAddressEntity;
import com.pelmevex.app174478.entity.wallet.PayInfoEntity;
import com.pelmevex.app174478.entity.wallet.PayResultEntity;
import com.pelmevex.app174478.event.MessageModel;
import com.pelmevex.app174478.event.ShippingAddressModel;
import com.pelmevex.app174478.publish.draft.PublishProgress;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.wedgit.PayPwdEditText;
import com.pelmevex.app174478.wedgit.TwoButtonDialog;
import com.pelmevex.app174478.wedgit.dialog.PayPasswordDialog;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PayActivity extends BaseActivity {

  private static final String TAG = PayActivity.class.getSimpleName();
  RecyclerView recyclerView;
  Toolbar toolBar;
  private LinearLayoutManager layoutManager;
  private PayInfoAdapter adapter;
  private PayPasswordDialog payPwdDialog;
  /**
   * Passed to the adapter in setupRecyclerView, so list items can start payments by sending
   * messages to this handler.
   */
  private PayHandler handler = new PayHandler(this);
  /**
   * Zero means no address is selected yet. It is set from the first address in the pay info or
   * from a picked address, and is sent with payOrder.
   */
  private int addressId = 0;
  private int payInfoId;
  private TwoButtonDialog confirmDialog;
  private ShopApi<PayInfoEntity> payInfoLoader;
  private ShopApi<PayResultEntity> payResultLoader;
  private ShopApi<BaseResultEntity> orderStatusLoader;
  private ShopApi<BaseResultEntity> cancelLoader;
  /**
   * When true, showPayResult skips the success toast for code 9000.
   */
  private boolean fromJs = false;
  private ProgressDialog progressDialog;
  private com.tencent.mm.opensdk.openapi.IWXAPI wxApi;

  @Override protected void setupBeforeCreate() {

  }

  @Override protected void initData(Bundle savedInstanceState) {
    setContentView(R.layout.activity_pay);
    // Registration lets the onEvent methods receive WeChat results and address changes; onDestroy
    // unregisters.
    MyApplication.getBus().register(this);
    orderStatusLoader = new ShopApi<>();
    findViews();
    toolBar.setContentInsetsAbsolute(0, 0);
    setupRecyclerView();
    // A missing extra leaves payInfoId at 0. The check below then finishes the activity before any
    // request is made, and wxApi is never created.
    if (getIntent() != null) {
      payInfoId = getIntent().getIntExtra("pay_info", 0);
      fromJs = getIntent().getBooleanExtra("from_js", false);
    }
    if (payInfoId <= 0) {
      Toast.makeText(context, "订单号获取错误，请稍后再试", Toast.LENGTH_SHORT).show();
      finish();
      return;
    }
    // The request starts before the loading view is shown; handlePayInfo dismisses it on success.
    loadPayInfo();
    if (loadingView != null) {
      loadingView.showLoading();
    }
    wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, null);
  }

  private void findViews() {
    toolBar = (Toolbar) findViewById(R.id.tool_bar);
    recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
  }

  private void setupRecyclerView() {
    adapter = new PayInfoAdapter(this, handler);
    layoutManager = new LinearLayoutManager(context);
    recyclerView.setHasFixedSize(true);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(layoutManager);
  }

  /**
   * The loader is created lazily and reused. The failure paths register loadPayInfo itself as the
   * retry click.
   */
  private void loadPayInfo() {
    if (payInfoLoader == null) {
      payInfoLoader = new ShopApi<>();
    }
    payInfoLoader.loadOrderForPay(payInfoId, new DefaultResultCallback<PayInfoEntity>() {
      @Override public void onResponse(PayInfoEntity response) {
        handlePayInfo(response);
      }

      @Override public void onError(Request request, Exception e) {
        super.onError(request, e);
        if (loadingView != null) {
          loadingView.showFailed();
          loadingView.setOnFailedClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              loadPayInfo();
            }
          });
        }
      }

      // With ret 0 and data present, the list is filled and the first address's aid becomes the
      // payment address. With ret 0 but null data, the loading view stays up. Any other ret shows
      // the failed view with retry and the server text.
      public void handlePayInfo(PayInfoEntity entity) {
        super.onResponse(entity);
        switch (entity.getRet()) {
          case 0:
            if (entity.getData() != null) {
              if (loadingView != null) {
                loadingView.dismissLoading();
              }
              adapter.setPayInfo(entity.getData());
              if (entity.getData().getAddress().size() > 0) {
                addressId = entity.getData().getAddress().get(0).getAid();
              }
            }
            break;
          default:
            if (loadingView != null) {
              loadingView.showFailed();
              loadingView.setOnFailedClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                  loadPayInfo();
                }
              });
            }
            Toast.makeText(context, entity.getText() + "", Toast.LENGTH_SHORT).show();
            break;
        }
      }
    });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Switches on resultCode, not requestCode. 107 carries a chosen address under
    // "address_detail", which replaces both the shown address and addressId. 108 only asks the
    // adapter to refresh its address.
    switch (resultCode) {
      case 107:
        if (data != null) {
          MyShippingAddressEntity.MyShippingAddressData detail =
              (MyShippingAddressEntity.MyShippingAddressData) data.getSerializableExtra("address_detail");
          if (detail != null) {
            adapter.setAddress(detail);
            addressId = detail.getAid();
          }
        }
        break;
      case 108:
        adapter.refreshAddress();
        break;
      default:
        break;
    }
  }

  /**
   * The pay type codes used here are 8 for Alipay, 4 for WeChat, 2 with an encrypted password, and
   * 1. The progress dialog stays up until the reply or an error. For example, type 8 with ret 0
   * passes the reply's ali string to startAliPay, while types 1 and 2 count as paid at once.
   */
  void startPay(final int payType, String pwd) {
    if (payResultLoader == null) {
      payResultLoader = new ShopApi<>();
    }
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(context);
      progressDialog.setMessage("正在加载中");
    }
    progressDialog.show();
    payResultLoader.payOrder(payInfoId, addressId, payType, pwd, new DefaultResultCallback<PayResultEntity>() {
      @Override public void onResponse(PayResultEntity response) {
        handlePayResult(response);
      }

      @Override public void onError(Request request, Exception e) {
        super.onError(request, e);
        progressDialog.dismiss();
      }

      public void handlePayResult(PayResultEntity entity) {
        super.onResponse(entity);
        progressDialog.dismiss();
        switch (entity.getRet()) {
          case 0:
            // If ret is 0 but data is null, nothing follows beyond dismissing the dialog.
            if (entity.getData() != null) {
              if (payType == 4) {
                startWxPay(entity.getData().getWx());
              } else if (payType == 8) {
                startAliPay(entity.getData().getAli());
              } else {
                showPayResult(9000, true);
                finish();
              }
            }
            break;
          default:
            Toast.makeText(context, entity.getText(), Toast.LENGTH_SHORT).show();
            break;
        }
      }
    });
  }

  //调用支付宝支付
  private void startAliPay(final String orderInfo) {
    if (TextUtils.isEmpty(orderInfo)) {
      Toast.makeText(context, "数据获取错误", Toast.LENGTH_SHORT).show();
    } else {
      // Captured in a local so the runnable still holds the handler after onDestroy sets the field
      // to null.
      final PayHandler payHandler = handler;
      Runnable payRunnable = new Runnable() {
        @Override public void run() {
          PayTask alipay = new PayTask(PayActivity.this);
          // payV2 blocks, so it runs on a new thread. The result map is sent as message 4 so that
          // handling happens in handleMessage.
          Map<String, String> result = alipay.payV2(orderInfo, true);
          LogUtil.log("msp", result.toString());
          Message msg = new Message();
          msg.what = 4;
          msg.obj = result;
          payHandler.sendMessage(msg);
        }
      };
      Thread payThread = new Thread(payRunnable);
      payThread.start();
    }
  }

  //调用微信支付
  private void startWxPay(PayResultEntity.PayResultData.PayResultWX wx) {
    // The app id is registered before sending a PayReq built from the fields the server returned.
    // The outcome comes back later as a MessageModel event.
    if (wx == null) {
      Toast.makeText(context, "数据获取错误", Toast.LENGTH_SHORT).show();
    } else {
      wxApi.registerApp(wx.getAppid());
      com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
      request.appId = wx.getAppid();
      request.partnerId = wx.getPartnerid();
      request.prepayId = wx.getPrepayid();
      request.packageValue = wx.getPackageValue();
      request.nonceStr = wx.getNoncestr();
      request.timeStamp = wx.getTimestamp();
      request.sign = wx.getSign();
      request.extData = "app data";
      wxApi.sendReq(request);
    }
  }

  //微信的支付结果
  public void onEvent(MessageModel msgModel) {
    // errCode 0 and 5 count as success: status 1 is reported, result 9000 is posted and the screen
    // closes. For -2 and -4, showPayResult runs with update false, so only status 0 reaches the
    // server and the screen stays open. Other codes report no status.
    switch (msgModel.getMessage().errCode) {
      case 0:
        updateOrderStatus(payInfoId, 1);
        showPayResult(9000, true);
        finish();
        break;
      case -2:
        showPayResult(2, false);
        updateOrderStatus(payInfoId, 0);
        break;
      case -4:
        showPayResult(3, false);
        updateOrderStatus(payInfoId, 0);
        break;
      case 5:
        updateOrderStatus(payInfoId, 1);
        showPayResult(9000, true);
        finish();
        break;
      default:
        showPayResult(4, false);
        break;
    }
  }

  //地址的改变事件
  public void onEvent(ShippingAddressModel addressModel) {
    // Address edits are ignored until an address is selected, and are applied only when the edited
    // address is the selected one.
    if (addressId != 0) {
      if (addressId == addressModel.getAddress().getAid()) {
        adapter.setAddress(addressModel.getAddress());
      }
    }
  }

  /**
   * Maps a result code to a string resource, falling back to errcode_unknown. Only 9000 shows a
   * toast. With update true, a PublishProgress carrying the code, message and order id is posted.
   * For example, Alipay status "6002" gives errcode_network, but nothing is posted because update
   * is false.
   */
  private void showPayResult(int code, boolean update) {
    int err = R.string.errcode_unknown;
    switch (code) {
      case 1:
        err = R.string.errcode_success;
        break;
      case 2:
        err = R.string.errcode_cancel;
        break;
      case 3:
        err = R.string.errcode_deny;
        break;
      case 6002:
        err = R.string.errcode_network;
        break;
      case 6003:
        err = R.string.errcode_ali;
        break;
      case 9000:
        err = R.string.errcode_pay;
        if (!fromJs) {
          Toast.makeText(this, R.string.errcode_pay, Toast.LENGTH_SHORT).show();
        }
        break;
      default:
    }
    if (update) {
      PublishProgress progress = new PublishProgress();
      progress.setResultCode(code);
      progress.setMessage(getString(err));
      progress.setOrderId(payInfoId);
      MyApplication.getBus().post(progress);
    }
  }

  /**
   * Does not finish directly; like the back button, it asks for confirmation first.
   */
  public void finish(View view) {
    showExitDialog();
  }

  @Override public void onBackPressed() {
    showExitDialog();
  }

  /**
   * The dialog is reused, and both button listeners are set again on each show. Confirming closes
   * the order on the server without waiting for the reply, posts code 2 with update true, then
   * finishes.
   */
  private void showExitDialog() {
    if (confirmDialog == null) {
      confirmDialog = new TwoButtonDialog(context);
    }
    confirmDialog.showWithButtons("是否退出支付？", "确定", "取消");
    confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        confirmDialog.dismiss();
        cancelOrder();
        showPayResult(2, true);
        finish();
      }
    });
    confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        confirmDialog.dismiss();
      }
    });
  }

  /**
   * Status 1 is reported after a successful payment and 0 after a failed or cancelled one. The
   * callbacks only defer to DefaultResultCallback. Its loader is created in initData rather than
   * lazily.
   */
  private void updateOrderStatus(int oid, int status) {
    orderStatusLoader.updatePayResult(oid, status, new DefaultResultCallback<BaseResultEntity>() {
      @Override public void onResponse(BaseResultEntity response) {
        handleBaseResult(response);
      }

      @Override public void onBefore(Request request) {
        super.onBefore(request);
      }

      @Override public void onAfter() {
        super.onAfter();
      }

      @Override public void onError(Request request, Exception e) {
        super.onError(request, e);
      }

      public void handleBaseResult(BaseResultEntity entity) {
        super.onResponse(entity);
      }
    });
  }

  /**
   * Fire-and-forget: the reply passes only through DefaultResultCallback.
   */
  private void cancelOrder() {
    if (cancelLoader == null) {
      cancelLoader = new ShopApi<>();
    }
    cancelLoader.closeOrder(payInfoId, new DefaultResultCallback<BaseResultEntity>() {
      @Override public void onResponse(BaseResultEntity response) {
        handleBaseResult(response);
      }

      public void handleBaseResult(BaseResultEntity entity) {
        super.onResponse(entity);
      }
    });
  }

  //删除地址
  public void onEvent(AddressCancelEvent event) {
    // Clears the shown address only when the event reports that no address is left.
    if (event.isNoneAddress()) {
      adapter.clearAddress();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Clearing the field does not stop a running Alipay thread, which keeps its own reference.
    // handleMessage's finishing check covers that case.
    handler = null;
    recyclerView.setAdapter(null);
    MyApplication.getBus().unregister(this);
  }

  /**
   * Holds the activity weakly and acts only while it is alive and not finishing; otherwise it
   * drops all queued messages.
   */
  private class PayHandler extends Handler {
    private WeakReference<PayActivity> activityRef;

    PayHandler(PayActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override public void handleMessage(Message msg) {
      final PayActivity activity = activityRef.get();
      if (activity != null && !activity.isFinishing()) {
        switch (msg.what) {
          // Message 0 pays by Alipay, 1 by WeChat after an install check, 2 by password, 3 with
          // type 1, and 4 carries the Alipay result.
          case 0:
            startPay(8, "");
            break;
          case 1:
            if (!ResourceUtil.isWeixinInstalled(context)) {
              Toast.makeText(context, "请检查微信是否安装", Toast.LENGTH_SHORT).show();
              return;
            }
            startPay(4, "");
            break;
          case 2:
            float money;
            try {
              // The adapter's amount string is parsed only to show in the password dialog.
              // Unparseable text aborts with a toast, and no dialog appears.
              money = Float.parseFloat(adapter.getPayAmount());
            } catch (NumberFormatException e) {
              Toast.makeText(context, "应付金额获取错误", Toast.LENGTH_SHORT).show();
              return;
            }
            if (payPwdDialog == null) {
              payPwdDialog = new PayPasswordDialog(context);
            }
            payPwdDialog.setMoney(money);
            // The listener is replaced on each show. When the password is complete, the dialog
            // closes, the text is encrypted and payment starts with type 2.
            payPwdDialog.getPwdEditText().setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
              @Override public void onTextFinish(String text) {
                payPwdDialog.dismiss();
                text = ResourceUtil.encryptPassword(text);
                startPay(2, text);
              }
            });
            payPwdDialog.show();
            break;
          case 3:
            startPay(1, "");
            break;
          case 4:
            // msg.obj is the map that startAliPay sent. On "9000" the result is posted, status 1
            // is reported and the screen closes. Any other status reports 0 and maps "8000" to 1,
            // "6001" to 2, "6002" to 6002 and anything else to 6003, none of them posted.
            AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {
              showPayResult(9000, true);
              updateOrderStatus(payInfoId, 1);
              finish();
            } else {
              updateOrderStatus(payInfoId, 0);
              // 判断resultStatus 为非"9000"则代表可能支付失败
              if (TextUtils.equals(resultStatus, "8000")) {
                showPayResult(1, false);
              } else if (TextUtils.equals(resultStatus, "6001")) {
                showPayResult(2, false);
              } else if (TextUtils.equals(resultStatus, "6002")) {
                showPayResult(6002, false);
              } else {
                showPayResult(6003, false);
              }
            }
            break;
        }
      } else {
        removeCallbacksAndMessages(null);
      }
    }
  }
}
