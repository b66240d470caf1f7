/*
 * Shows a centered update dialog built from a caller-given layout, sized to four fifths of the
 * display width, with a version line and up to three info lines. Callers set the version and info
 * text before the first show, because onCreate reads them only then. onCreate also makes this
 * object the click listener of each id in listenedItems; every such click dismisses the dialog and
 * then passes the dialog and the clicked view to the OnCenterItemClickListener, which must already
 * be set.
 */
package io.cordova.mzyun.Ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import io.cordova.mzyun.R;

public class MyDialog1 extends Dialog implements View.OnClickListener {
    // 模板布局id
    private int layoutResID;
    // 上下文对象 ,此处也可以写成Activity ,然后在使用的地方强制类型转
    private Context context;
    // 要监听的控件id
    private int[] listenedItem;
    private String uploadVersion = null,uploadinfo = null;


    public MyDialog1(Context context, int layoutResID, int[] listenedItems) {
        super(context,R.style.MyDialog);
        this.context = context;
        this.layoutResID = layoutResID;
        this.listenedItem = listenedItems;
    }

    public void setUploadVersion(String uploadVersion) {
        this.uploadVersion = uploadVersion;
    }

    public void setUploadInfo(String uploadInfo) {

        this.uploadinfo = uploadInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 位置居中显示
        getWindow().setGravity(Gravity.CENTER);
        // 设置外部模板布局文件
        setContentView(layoutResID);
        // 宽度为屏幕的4/5
        WindowManager windowManager = ((Activity) context).getWindowManager();
        // The cast on the line above needs the constructor's context to be an Activity. A display
        // 1080 pixels wide gives lp.width 1080 * 4 / 5 = 864.
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth() * 4 / 5; // 设置宽度
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);//点击其它地方消失
        // 为按钮添加监听
        for (int id : listenedItem) {
            findViewById(id).setOnClickListener(this);
        }

        String info = uploadinfo;
        if (TextUtils.isEmpty(info)){
            info = "1.细节优化，提升使用体验\n2.系统优化，提升稳定性";
        }
        // Each newline starts a tip. "a\nb" fills the first two views and leaves the third with
        // its layout text, and a fourth line or more is dropped.
        String tipString[] = info.split("\n");

        ((TextView) findViewById(R.id.uploadVersion_textView)).setText("V"+uploadVersion);
        if (tipString.length>0)
        ((TextView) findViewById(R.id.uploadInfo_one_textView)).setText(tipString[0]);
        if (tipString.length>1)
        ((TextView) findViewById(R.id.uploadInfo_two_textView)).setText(tipString[1]);
        if (tipString.length>2)
        ((TextView) findViewById(R.id.uploadInfo_three_textView)).setText(tipString[2]);
    }

    /**
     * 监听器回调接口
     *
     * 需要监听 按钮点击,在使用的地方实现这个接口,获取ID,执行逻辑
     */
    public interface OnCenterItemClickListener {
        void OnCenterItemClick(MyDialog1 dialog, View view);
    }

    private OnCenterItemClickListener listener;

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    // 这里覆写默认实现的onclick方法 ,那么所有的按钮点击都会执行这个方法 ,具体的业务逻辑在交给调用者去实现
    @Override
    public void onClick(View v) {
        // Dismissing first means the listener gets an already closed dialog and needs no dismiss
        // of its own.
        dismiss();
        listener.OnCenterItemClick(this, v);
    }
}
