/*
 * Shows a one-to-one chat with the friend whose ID arrives in the intent, sending through a web
 * page in a WebView and listing stored history in a ListView. initView loads that page with the
 * current user's ID, name and avatar as query parameters and exposes one bridge object to its
 * scripts. The send button calls the bridge's send, which hands the typed text and an MD5 token to
 * the page script; the page reports each sent message back through save, which posts it to the
 * handler so afterSendToSave writes it to the database and the list on the main thread. Meanwhile
 * freshChat polls the server, stores new messages and reloads the list from the database,
 * scheduling another poll five seconds later while the activity is alive.
 */
package com.nordetro.client.activity;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.adapter.ChatMessageAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.ChatMessage;
import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.db.dao.InsideLetterDao;
import com.nordetro.client.dbutils.UserInfoDBUtil;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.MD5;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 聊天Activity
 */
public class ChatActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivBack;
    private ListView lvMessages;
    private EditText etContent;
    private Button btnSend;
    private ChatMessageAdapter adapter;
    /**
     * Backs the adapter; null until the first non-empty poll or the first saved send, replaced by
     * each poll's database read and appended to by afterSendToSave.
     */
    private ArrayList<ChatMessage.BodyEntity.CommonMessageListEntity> chatMessages;
    private InsideLetterDao dao;
    /**
     * 昵称
     */
    private String name;
    /**
     * 好友ID
     */
    private String friendId;
    /**
     * The instance every chat and conversation read and write in this class goes through.
     */
    private InsideLetterDao insideLetterDao;
    WebView webView;
    /**
     * One bridge object, reached by page scripts and also called directly by the send button.
     */
    MyJavascriptInterface myJavascriptInterface;

    /**
     * 网页回传已发送的消息后存库
     */
    Handler handler = new Handler() {
        // what 1 carries, under the key msg, the text the page reports as sent; the handler
        // belongs to the main thread, so the save and list update below run there.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                String msgText = msg.getData().getString("msg");
                afterSendToSave(msgText);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_chat);
        insideLetterDao = new InsideLetterDao(this);

        webView = (WebView) findViewById(R.id.myweb);
        WebSettings settings = webView.getSettings();             //相关设置
        settings.setDefaultTextEncodingName("UTF-8");
        //启用javascript
        settings.setJavaScriptEnabled(true);
        myJavascriptInterface = new MyJavascriptInterface();
        //将本地对象映射为js中的chat和wst对象
        webView.addJavascriptInterface(myJavascriptInterface, "chat");
        webView.addJavascriptInterface(myJavascriptInterface, "wst");
        friendId = getIntent().getStringExtra("friendId");
        // The profile must exist locally; a null result would throw on the userName and avatar
        // reads below.
        MemberInfo memberInfo = UserInfoDBUtil.getinstanse(this).getProfile(
                NordeTroApplication.getInstance().getUserId());
        // storeID and storeName go out empty; the user name and avatar come from the local
        // profile.
        String url = "https://app.shop.example/common/message/message.html?" + "fromID=" + NordeTroApplication.getInstance().getUserId() +
                "&fromName=" + memberInfo.userName + "&toID=" + friendId + "&storeID=&storeName=&avatar=" + memberInfo.userHeadUrl;
        webView.loadUrl(url);

        lvMessages = (ListView) findViewById(R.id.lv_messages);
        tvTitle = (TextView) findViewById(R.id.tv_person);
        btnSend = (Button) findViewById(R.id.btn_send);
        etContent = (EditText) findViewById(R.id.et_content);
        ivBack = (ImageView) findViewById(R.id.iv_back);

        dao = new InsideLetterDao(this);
    }

    /**
     * 每五秒刷新聊天
     */
    private void reFreshChat() {
        // Each call starts one thread that waits five seconds and then polls once; freshChat's
        // callbacks call this again, forming the polling loop. Exceptions, including interruption
        // during the sleep, are ignored.
        new Thread() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void run() {
                try {
                    sleep(5000);
                    // isDestroyed needs API 17, hence the TargetApi annotation; no poll starts
                    // once the activity is gone.
                    if (!ChatActivity.this.isDestroyed()) {
                        freshChat();
                    }
                } catch (Exception e) {
                }
                super.run();
            }
        }.start();
    }

    /**
     * 获取聊天信息后刷新
     */
    private void freshChat() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", NordeTroApplication.getInstance().getUserId() + "");
        params.put("friendId", friendId);
        OkHttpClientManager.postSafeAsyn("https://app.shop.example/cct-shop-web/messageController/getChatMessage.do", "getChatMessage", new OkHttpClientManager.ResultCallback<String>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onError(Request request, Exception e) {
                // A failed request is retried after the five-second delay while the activity
                // lives.
                if (!ChatActivity.this.isDestroyed()) {
                    reFreshChat();
                }


            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(String response) {
                LogUtils.info("ChatActivity======" + response);
                // Expects an array whose first element is a ChatMessage; if the array is null or
                // empty nothing is stored and no further poll is scheduled.
                JSONArray jsonArray = JSON.parseArray(response);
                if (jsonArray != null && jsonArray.size() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    ChatMessage chatMessage = JSON.parseObject(
                            jsonObject.toJSONString(), ChatMessage.class);
                    ArrayList<ChatMessage.BodyEntity.CommonMessageListEntity> newChatMessages = (ArrayList<ChatMessage.BodyEntity.CommonMessageListEntity>) chatMessage
                            .getBody().getCommonMessageList();
                    if (newChatMessages != null && newChatMessages.size() > 0) {
                        for (ChatMessage.BodyEntity.CommonMessageListEntity chatMessage2 : newChatMessages) {
                            // Each new message is stored under this friend, so the database, not
                            // the reply, is the list's source.
                            insideLetterDao.addChatMessage(chatMessage2, friendId);
                        }
                    }
                    // Reloads the whole conversation from the database, including messages saved
                    // after sending, and builds a fresh adapter for it.
                    chatMessages = insideLetterDao
                            .getChatMessagesWithFriend(NordeTroApplication
                                    .getInstance().getUserId() + "", friendId);
                    adapter = new ChatMessageAdapter(ChatActivity.this,
                            chatMessages);
                    lvMessages.setAdapter(adapter);
                    // Selecting position getCount scrolls the list to its newest entry.
                    lvMessages.setSelection(adapter.getCount()); // 设置默认选择行数
                    if (!ChatActivity.this.isDestroyed()) {
                        reFreshChat();
                    }
                }
            }
        }, params);
    }

    @Override
    protected void initData() {
        // Read again here as well as in initView, before the first poll uses it.
        friendId = getIntent().getStringExtra("friendId");
        name = getIntent().getStringExtra("name");
        // An empty name falls back to the title 客服, the same fallback used for the saved
        // conversation name.
        tvTitle.setText(TextUtils.isEmpty(name) ? "客服" : name);
        freshChat();
    }

    @Override
    protected void setListenr() {
        btnSend.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        lvMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // 得到InputMethodManager的实例
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });
    }

    class MyJavascriptInterface {


        public MyJavascriptInterface() {

        }

        @JavascriptInterface
        public void send() {
            // The token is the MD5 of fromId, key and content concatenated in that order; for user
            // 42 sending hi the digest input is 42, then the key, then hi.
            String fromId = NordeTroApplication.getInstance().getUserId() + "";
            String fromName = "";
            // Trimmed text; an empty field is still passed to the page unchanged.
            String content = etContent.getText().toString().trim();
            String toId = friendId;
            String toName = "";
            String key = "CHAT_KEY_PLACEHOLDER";
            String token = MD5.getMessageDigest((fromId + key + content)
                    .getBytes());
            // fromName comes from the stored profile, while toName is left empty.
            MemberInfo memberInfo = UserInfoDBUtil.getinstanse(ChatActivity.this).getProfile(NordeTroApplication.getInstance().getUserId());
            fromName = memberInfo.userName;
            // 昵称、ID和内容转成js字符串字面量，避免引号等字符破坏脚本
            webView.loadUrl("javascript:chat.send('" + fromId + "',"
                    + toJsString(fromName) + "," + toJsString(toId) + ","
                    + toJsString(toName) + ","
                    + JSON.toJSONString(content)
                    + ",'" + token + "')");


        }

        /**
         * String.valueOf turns null into the text null; fastjson then wraps the value in double
         * quotes and escapes it, so a"b becomes "a\"b" in the script.
         */
        private String toJsString(String value) {
            return JSON.toJSONString(String.valueOf(value));
        }

        @JavascriptInterface
        public void save(String msg) {
            // Bridge calls arrive off the main thread, so the text is only packed into a what 1
            // message and posted to the handler.
            Message message = new Message();
            message.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            message.setData(bundle);
            handler.sendMessage(message);

        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_send:
                // The button goes through the same bridge method the page can call.
                myJavascriptInterface.send();
                break;
            default:
                break;
        }
    }

    /**
     * 存库
     *
     * @param content 消息内容
     */
    private void afterSendToSave(String content) {
        // chatType 1 marks the entry as sent by this user; the entity is stored and also appended
        // to the visible list.
        ChatMessage.BodyEntity.CommonMessageListEntity chatMessage = new ChatMessage.BodyEntity.CommonMessageListEntity();
        chatMessage
                .setFromUser(NordeTroApplication.getInstance().getUserId() + "");
        chatMessage.setToUser(friendId);
        chatMessage.setChatType(1);
        chatMessage.setMessageContent(content);
        insideLetterDao.addChatMessage(chatMessage, friendId);
        // Builds the one summary row for this user and friend pair: zero unread count, state "0",
        // type 0 and the local time formatted as year-month-day hour:minute:second.
        ContentValues contentValues = new ContentValues();
        contentValues.put("userid", NordeTroApplication.getInstance()
                .getUserId());
        contentValues.put("friendid", friendId);
        contentValues.put("messagenum", 0);
        contentValues.put("messagecontent", content);
        SimpleDateFormat bartDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String str = bartDateFormat.format(date);
        contentValues.put("messagetime", str);
        contentValues.put("messagetype", 0);

        contentValues.put("messagename", TextUtils.isEmpty(name) ? "客服" : name);
        contentValues.put("messagestate", "0");
        // Updates the existing summary row if there is one, otherwise inserts it, keeping one row
        // per user and friend pair.
        if (insideLetterDao.hasChatMessage(NordeTroApplication.getInstance()
                .getUserId() + "", friendId)) {
            insideLetterDao.updateChatMessage(contentValues,
                    NordeTroApplication.getInstance().getUserId() + "",
                    friendId);
        } else {
            insideLetterDao.addInsideLetter(contentValues);
        }

        // When no poll has filled the list yet, an empty list and adapter are created so the sent
        // message still shows.
        if (chatMessages == null) {
            chatMessages = new ArrayList<ChatMessage.BodyEntity.CommonMessageListEntity>();
            adapter = new ChatMessageAdapter(this, chatMessages);
            lvMessages.setAdapter(adapter);
        }
        // Added locally for immediate display; the next successful poll replaces the list with the
        // database copy.
        chatMessages.add(chatMessage);
        adapter.notifyDataSetChanged();
        // Clears the input and then hides the keyboard, as the item click listener does.
        etContent.setText(null);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
