/*
 * Keeps orders whose payment was not confirmed in SpUtils storage and periodically asks the server
 * about them. Each order is stored as Gson JSON under orderTarget plus its my_order_no, so one
 * order number maps to one entry and re-adding it overwrites that entry. star runs checkOrder on a
 * Timer thread at once and then every interval. checkOrder drops entries whose count has reached 3
 * and passes the rest to doCheck. doCheck's callback either reports the payment and removes the
 * entry, or saves it back with its count raised by one.
 */
package com.mz.sdk.tools;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mz.libcommon.base.IStatistics;
import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.tools.LogUtil;
import com.mz.libcommon.tools.PluginUtils;
import com.mz.libcommon.tools.SpUtils;
import com.mz.sdk.bean.CheckOrderBean;
import com.mz.sdk.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class FailedOrderManagement {
  public static FailedOrderManagement failedOrderManagement;
  private static Timer timer;
  public static String orderTarget = "MZOrder_";
  /**
   * Polling period in milliseconds: 180 * 1000 = 180000, which is three minutes.
   */
  long interval = 180 * 1000;

  public static FailedOrderManagement getInstance() {
    if (failedOrderManagement == null) {
      synchronized (FailedOrderManagement.class) {
        if (failedOrderManagement == null) {
          failedOrderManagement = new FailedOrderManagement();
          timer = new Timer();
        }
      }
    }
    return failedOrderManagement;
  }

  public void addErroOrder(OrderBean orderBean) {
    if (orderBean == null) {
      return;
    }
    boolean isContain = false;
    Map<String, String> map = (Map<String, String>) SpUtils.getAll();
    Set<String> keys = map.keySet();
    for(String key: keys){
      System.out.println("Key: " + key);
      if(key.equals(orderTarget+orderBean.data.my_order_no)){
        isContain = true;
      }
    }
    // An order already stored is left as it is, so its check count is not reset.
    if(isContain){
      return;
    }
    addOrder(orderBean);
  }

  /**
   * 添加订单信息
   * @param orderBean
   */
  public void addOrder(OrderBean orderBean){
    if(orderBean ==null){
      return;
    }
    String orderBeanJson = new Gson().toJson(orderBean);
    SpUtils.putValue(orderTarget+orderBean.data.my_order_no, orderBeanJson);
  }

  /**
   * 移除订单
   * @param orderBean
   */
  public void removeOrder(OrderBean orderBean){
    SpUtils.remove(orderTarget+orderBean.data.my_order_no);
  }

  /**
   * 检查订单...主要3个步骤:第一:清理无用订单
   * 第二:将剩余所有订单发送给服务器查询
   * 第三:回调接收状态,若未支付成功,订单+1,若支付成功,上报支付,移除订单
   */
  public void checkOrder(){
    List<String> orderKeys = new ArrayList<String>();
    Map<String, String> map = (Map<String, String>) SpUtils.getAll();
    Set<String> keys = map.keySet();
    for(String key: keys){
      System.out.println("Key: " + key);
      if(key.contains(orderTarget)){
        String value = (String) SpUtils.getValue(key,"");
        if (TextUtils.isEmpty(value)){
          continue;
        }
        OrderBean targetBean = new Gson().fromJson(value,OrderBean.class);
        // An order whose count has reached 3 after repeated unconfirmed checks is removed here
        // instead of being checked again.
        if (targetBean.data.count >= 3){
          removeOrder(targetBean);
        }else {
          orderKeys.add(key);
        }
      }
    }

    if(orderKeys.size() ==0){
      return;
    }
    for(int i =0;i<orderKeys.size();i++){
      String value = (String) SpUtils.getValue(orderKeys.get(i),"");
      if (TextUtils.isEmpty(value)){
        continue;
      }
      OrderBean targetBean = new Gson().fromJson(value,OrderBean.class);
      LogUtil.openLog("pay failed order =====>"+targetBean.toString());
      doCheck(targetBean);
    }
  }

  public void doCheck(final OrderBean orderBean){
    HttpApi.checkOrder(new CallBack<CheckOrderBean>() {
      @Override
      public void onSuccess(CheckOrderBean response) {
        // A play value of 1 counts as a confirmed payment, and the server amount amt replaces the
        // stored price before reporting. The payment is reported only when a statistics plugin
        // exists, but the entry is deleted either way.
        if(response !=null && response.data.play ==1){
          IStatistics iStatistics = PluginUtils.getInstance().getiStatistics();
          if (iStatistics != null) {
            orderBean.data.price = response.data.amt;
            iStatistics.setPayment("", "", "", orderBean.data.price);
            HttpApi.behaviorReporting(null,"pay",new Gson().toJson(orderBean));
          }
          removeOrder(orderBean);
        }else {
          orderBean.data.count = orderBean.data.count+1;
          addOrder(orderBean);
        }
      }

      @Override
      public void onError(String msg) {
        // A network error counts as an unconfirmed check, the same as an unpaid response, so it
        // also moves the order toward removal.
        orderBean.data.count = orderBean.data.count+1;
        addOrder(orderBean);
      }
    },orderBean.data.my_order_no);
  }

  public void star() {
    if (timer == null) {
      timer = new Timer();
    }
    // A delay of 0 runs the first check immediately, and scheduleAtFixedRate then repeats it every
    // interval on the Timer's background thread.
    timer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        checkOrder();
      }
    }, 0, interval);
  }

  public void stop() {
    if (timer == null) {
      return;
    }
    timer.cancel();
    // Nulling the field lets a later star build a new Timer, because a cancelled Timer cannot
    // accept new tasks.
    timer = null;
  }

}
