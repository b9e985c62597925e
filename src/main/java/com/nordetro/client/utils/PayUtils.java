/*
 * Lazily created singleton that opens a web-page activity for a payment. It passes that activity a
 * URL built from the order's payment fields. getInstance is synchronized, so two threads cannot
 * create separate instances.
 */
package com.nordetro.client.utils;

import android.content.Context;
import android.content.Intent;

public class PayUtils {


    private static PayUtils payUtils = null;

    private PayUtils () {

    }

    public static synchronized PayUtils getInstance(){
        if(payUtils == null){
            payUtils = new PayUtils ();
        }
        return payUtils;
    }

    /**
     * 通联支付
     */
    public  void tonglianPay(Context context, Class cls,String url, String paySn, String payType, int platformType, int orderType) {
        LogUtils.info(PayUtils.class,"paySn===>>>" + paySn);
        // Appends the fields as given to form a query string. For example, paySn A1, payType W,
        // platformType 1 and orderType 2 give ?paySn=A1&payType=W&platformType=1&orderType=2.
        String param = "?paySn="+paySn+"&payType="+payType + "&platformType=" + platformType + "&orderType=" + orderType;
        String URL = url + param;
        LogUtils.info(PayUtils.class,"URL===>>>"+URL);
        Intent intent = new Intent(context, cls);
        intent.putExtra("activitytype",3);
        intent.putExtra("title","通联支付");
        intent.putExtra("url",URL);
        context.startActivity(intent);
    }

}
