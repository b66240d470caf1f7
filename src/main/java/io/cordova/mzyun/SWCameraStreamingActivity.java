/*
 * Live camera push-streaming screen with a chat panel. onCreate builds the streaming profile and
 * camera settings from intent extras and prepares MediaStreamingManager on the preview view. It
 * then opens the chat WebSocket, builds the settings popup and requests camera and microphone
 * permissions. Streaming starts only when the start button is toggled on; onPause and onResume
 * pause and resume the manager, and onDestroy stops it and closes the socket. mProfile is shared
 * by initView, the resolution buttons and the popup's confirm button, and the isSelect flags
 * decide which icon each button shows and whether the chat panel is visible.
 */
package io.cordova.mzyun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bertsir.zbar.utils.PermissionUtils;

import com.codingending.popuplayout.PopupLayout;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.zhangke.websocket.SimpleListener;
import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.WebSocketSetting;
import com.zhzh.rulerlib.RulerView;

import io.cordova.mzyun.Ui.CameraPreviewFrameView;
import io.cordova.mzyun.Ui.FocusCirceView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SWCameraStreamingActivity extends Activity implements StreamingStateChangedListener, View.OnClickListener {
    private static final String TAG = "LiveAcivity";
    private MediaStreamingManager mMediaStreamingManager;

    private AlertDialog.Builder builder;
    private FocusCirceView focusCirceView;        //点击触摸对焦
    private ImageView live_back, live_camra, live_beauty, live_message, live_set, live_start;
    private CameraPreviewFrameView cameraPreviewFrameView;
    private RulerView rulerView;
    private TextView rulerValueTv, tvMsg;
    private Button cancelBtn, confirmBtn;
    private PopupLayout popupLayout;
    //websocket 组件
    private SocketListener socketListener;

    private ScrollView scrollView;
    /**
     * Each flag flips on its own button's click and starts false. isSelect_message true means the
     * chat panel is hidden; isSelect_start true means streaming was requested.
     */
    private Boolean isSelect_beauty = false, isSelect_camra = false, isSelect_message = false, isSelect_start = false;
    private CameraStreamingSetting streamingSetting;
    private String live_id;
    private StreamingProfile mProfile;
    /**
     * Holds the last value the ruler reported, in Kbps. It is read only when the popup is
     * confirmed.
     */
    private int bitrateKbps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swcamera_streaming);
        // initView must run first, because the socket's onConnected uses tvMsg and live_id, which
        // it sets.
        initView();
        initWebSocket();
        // socketListener exists only after initWebSocket, so this call must come after it.
        WebSocketHandler.getDefault().addListener(socketListener);
        focusCirceView = new FocusCirceView(this);
        // popupLayout is created here, and the live_set click uses it later.
        initLiveSetView();
        PermissionUtils.permission(this, "android.permission-group.CAMERA", "android.permission-group.MICROPHONE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        // After a refusal with rationale, the request is made again at once.
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {

                    @Override
                    public void onGranted(List<String> permissionsGranted) {

                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // On denial, the dialog's button opens the general system settings screen,
                        // not this app's permission page.
                        builder = new AlertDialog.Builder(SWCameraStreamingActivity.this)
                                .setTitle("温馨提示")
                                .setMessage("直播所需权限已被您拒绝，请在权限管理中打开相机、麦克风权限")
                                .setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                        startActivity(intent);
                                    }
                                });
                        builder.create().show();
                    }

                }).request();
    }

    private void initView() {
        cameraPreviewFrameView = findViewById(R.id.cameraPreview_surfaceView);
        live_back = findViewById(R.id.live_back);
        live_back.setOnClickListener(this);
        live_camra = findViewById(R.id.live_camra);
        live_camra.setOnClickListener(this);
        live_beauty = findViewById(R.id.live_beauty);
        live_beauty.setOnClickListener(this);
        live_message = findViewById(R.id.live_message);
        live_message.setOnClickListener(this);
        live_set = findViewById(R.id.live_set);
        live_set.setOnClickListener(this);
        live_start = findViewById(R.id.live_start);
        live_start.setOnClickListener(this);
        cameraPreviewFrameView.setOnClickListener(this);
        tvMsg = findViewById(R.id.tv_msg);
        scrollView = findViewById(R.id.scroll_view);

        Intent intent = getIntent();
        intent.getStringExtra("Resolution");
        intent.getStringExtra("Rate");
        String orientation = intent.getStringExtra("Orientation");
        String streamUrl = intent.getStringExtra("StreamUrl");
        // live_id is later sent in the chat join message.
        live_id = intent.getStringExtra("LiveId");
        Log.d("streamUrl++++", streamUrl);
        Log.d("liveid++++", live_id);
        mProfile = new StreamingProfile();
        try {
            // Size level 3 is the level the 720P button sets, so the stream starts at that level
            // until another button is pressed and confirmed.
            mProfile.setVideoQuality(22)
                    .setAudioQuality(20)
                    .setQuicEnable(true)
                    .setEncodingSizeLevel(3)
                    .setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Auto)
                    .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                    .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                    .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000))
                    .setPublishUrl(streamUrl);
            // Only an exact "横屏" gives landscape; any other value gives portrait. The screen and
            // the encoder are set to match.
            if (orientation.equals("横屏")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.LAND);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT);
            }
        } catch (URISyntaxException e) {
            // If setPublishUrl throws, the orientation branch above is skipped and only the stack
            // trace is logged.
            e.printStackTrace();
        }

        streamingSetting = new CameraStreamingSetting();
        // Uses the back camera at first. The beauty values 0.6, 0.6 and 0.3 are the same ones the
        // beauty button restores.
        streamingSetting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setContinuousFocusModeEnabled(true)
                .setFocusMode("auto")
                .setBuiltInFaceBeautyEnabled(true) // Using sdk built in face beauty algorithm
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.6f, 0.6f, 0.3f)) // sdk built in face beauty settings
                .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY) // set the beauty on/off
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);

        // Both video and audio use software encoding. prepare takes the settings and profile built
        // above, and streaming itself starts only from the start button.
        mMediaStreamingManager = new MediaStreamingManager(this, cameraPreviewFrameView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);  // soft codec
        mMediaStreamingManager.prepare(streamingSetting, mProfile);
        // The listener is this activity, so onStateChanged receives the manager's state changes.
        mMediaStreamingManager.setStreamingStateListener(this);
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        // Only READY, CONNECTING and DISCONNECTED show a toast; the other states are only logged.
        switch (streamingState) {
            case PREPARING:
                Log.d(TAG, "onStateChanged: ===>准备");
                break;
            case READY:
                ToastUtils.show("准备就绪,可以进行推流...");
                break;
            case CONNECTING:
                ToastUtils.show("已连接,正在进行推流...");
                Log.d(TAG, "onStateChanged: ===>连接");
                break;
            case STREAMING:
                Log.d(TAG, "onStateChanged: ===>已发送");
                break;
            case SHUTDOWN:
                Log.d(TAG, "onStateChanged: ===>推流结束");
                break;
            case IOERROR:
                Log.d(TAG, "onStateChanged: ===>IO异常");
                break;
            case OPEN_CAMERA_FAIL:
                Log.d(TAG, "onStateChanged: ===>相机打开失败");
                break;
            case AUDIO_RECORDING_FAIL:
                Log.d(TAG, "onStateChanged: ===>录音失败");
                break;
            case SENDING_BUFFER_FULL:
                Log.d(TAG, "onStateChanged: ===>发送缓冲区满");
                break;

            case SENDING_BUFFER_EMPTY:
                Log.d(TAG, "onStateChanged: ===>发送缓冲区为空");
                break;

            case DISCONNECTED:
                ToastUtils.show("已断开连接...");
                Log.d(TAG, "onStateChanged: ===>断开连接");
                break;
            default:
                break;
        }

    }

    protected void startStreaming() {

        // startStreaming runs on a new worker thread, so the UI thread does not wait on it. Each
        // call starts a fresh thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mMediaStreamingManager.startStreaming();
                Log.d(TAG, "run: ===>推流");
            }
        }).start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ties the camera and stream to the activity's visible life, resuming what onPause paused.
        mMediaStreamingManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMediaStreamingManager.pause();
    }

    private static DnsManager getMyDnsManager() {
        DnspodFree pod = new DnspodFree();
        IResolver local = AndroidDnsServer.defaultResolver();
        Resolver resolver = null;
        try {
            resolver = new Resolver(InetAddress.getByName("119.29.29.29"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new DnsManager(NetworkInfo.normal, new IResolver[]{resolver, pod, local});
    }

    @Override
    public void onClick(View view) {
        // One listener serves every button, and the case is chosen by view id.
        switch (view.getId()) {
            case R.id.live_back:
                // The stream is stopped before the manager is destroyed. onDestroy does the same for
                // any other way out, such as the system back button.
                mMediaStreamingManager.stopStreaming();
                mMediaStreamingManager.destroy();
                WebSocketHandler.getDefault().disConnect();
                finish();
                break;
            case R.id.live_camra:
                // Each click switches the camera. The flag is true after an odd number of clicks,
                // so it tracks which camera is in use relative to the back camera.
                isSelect_camra = !isSelect_camra;
                if (isSelect_camra) {
                    mMediaStreamingManager.switchCamera();
                } else {
                    mMediaStreamingManager.switchCamera();
                }
                break;
            case R.id.live_beauty:
                // When true, beauty is set to zero and the closed icon is shown. When false, the
                // initial values return.
                isSelect_beauty = !isSelect_beauty;
                if (isSelect_beauty) {
                    mMediaStreamingManager.updateFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0f, 0f, 0f));
                    live_beauty.setImageDrawable(getResources().getDrawable(R.mipmap.camra_beauty_close));
                } else {
                    mMediaStreamingManager.updateFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.6f, 0.6f, 0.3f));
                    live_beauty.setImageDrawable(getResources().getDrawable(R.mipmap.camra_beauty));
                }
                break;
            case R.id.live_message:
                // When true, the chat panel is hidden and the other icon is shown. showBtn reads
                // the same flag.
                isSelect_message = !isSelect_message;
                if (isSelect_message) {
                    live_message.setImageDrawable(getResources().getDrawable(R.mipmap.jinfaxiaoxi));
                    scrollView.setVisibility(View.GONE);
                } else {
                    live_message.setImageDrawable(getResources().getDrawable(R.mipmap.xiaoxi));
                    scrollView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.live_set:
                // The controls are hidden while the popup is open. Dismiss, cancel and confirm all
                // call showBtn.
                hideBtn();
                popupLayout.show(PopupLayout.POSITION_CENTER);
                break;
            case R.id.live_start:
                // When true, streaming starts on a worker thread and the stop icon is shown. When
                // false, streaming stops and the start icon returns.
                isSelect_start = !isSelect_start;
                if (isSelect_start) {
                    live_start.setImageDrawable(getResources().getDrawable(R.mipmap.stop));
                    startStreaming();
                } else {
                    live_start.setImageDrawable(getResources().getDrawable(R.mipmap.start));
                    mMediaStreamingManager.stopStreaming();
                }
                break;
            case R.id.cameraPreview_surfaceView:
                Log.d("liveid++++", "触摸屏幕");
                break;
        }
    }

    private void initWebSocket() {
        // Both callbacks write to the chat panel through appendMsgDisplay.
        socketListener = new SimpleListener() {
            @Override
            public void onConnected() {
                // Ten blank lines come before the welcome line, so the text sits at the foot of
                // the panel.
                appendMsgDisplay("\n" + "\n" + "\n" + "\n" + "\n" + "\n" + "\n" + "\n" + "\n" + "\n" + "你已进入直播聊天室。");
                Gson gson = new Gson();
                Map<String, String> map = new HashMap<>();
                // The join message is a JSON object with liveid set to the intent's LiveId and
                // action set to "join". For example, LiveId 42 gives liveid "42".
                map.put("liveid", live_id);
                map.put("action", "join");
                String toJson = gson.toJson(map);
                Log.d("map++", toJson);
                WebSocketHandler.getDefault().send(toJson);
            }

            @Override
            public <T> void onMessage(String msg, T data) {
                // Expects a "user" field whose string form is JSON holding "name", and a "text"
                // field. Any missing field or bad JSON is caught and logged, and nothing is shown.
                try {
                    String userName = "";
                    String text = "";
                    JSONObject obj = new JSONObject(msg);
                    JSONObject user = new JSONObject(obj.getString("user"));
                    userName = user.getString("name");
                    text = obj.getString("text");
                    // A message with an empty name is dropped; otherwise it shows as "name :
                    // text".
                    if (!TextUtils.isEmpty(userName)) {
                        appendMsgDisplay(userName + " : " + text);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // The settings must be complete before the handler is started below.
        WebSocketSetting socketSetting = new WebSocketSetting();
        //传入连接地址
        socketSetting.setConnectUrl("wss://live-chat.example:8880");
        //设置连接超时时间
        socketSetting.setConnectTimeout(15 * 1000);
        //设置心跳间隔时间
        socketSetting.setConnectionLostTimeout(60);
        //设置断开后的重连次数
        socketSetting.setReconnectFrequency(60);
        //设置网络切换时是否自动重连
        socketSetting.setReconnectWithNetworkChanged(true);
        //获取WebSocketHandler并初始化
        WebSocketHandler.init(socketSetting).start();
        // Registers for network changes, which the reconnect-on-network-change setting relies on.
        WebSocketHandler.registerNetworkChangedReceiver(this);
    }

    private void appendMsgDisplay(String msg) {
        // Rebuilds the whole text each time: the old text, the new message, then a newline.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(tvMsg.getText())) {
            builder.append(tvMsg.getText().toString());
        }
        builder.append(msg).append("\n");
        tvMsg.setText(builder.toString());
        // The scroll is posted so it runs after the new text is laid out; scrolling at once could
        // stop short of the last line.
        tvMsg.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private void initLiveSetView() {
        View view = View.inflate(this, R.layout.layout_center, null);
        // The popup holds the resolution buttons, the bitrate ruler, and the cancel and confirm
        // buttons.
        popupLayout = PopupLayout.init(this, view);
        popupLayout.setUseRadius(true);

        // Maps labels to size levels: 360P to 1, 540P to 2, 720P to 3, 1080P to 4. Any other label
        // changes nothing, and the change stays in mProfile until confirm.
        View.OnClickListener resolutionListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button bt = (Button) view;
                if (bt.getText().equals("360P")) {
                    mProfile.setEncodingSizeLevel(1);
                } else if (bt.getText().equals("540P")) {
                    mProfile.setEncodingSizeLevel(2);
                } else if (bt.getText().equals("720P")) {
                    mProfile.setEncodingSizeLevel(3);
                } else if (bt.getText().equals("1080P")) {
                    mProfile.setEncodingSizeLevel(4);
                }
            }
        };

        popupLayout.setDismissListener(new PopupLayout.DismissListener() {
            @Override
            public void onDismiss() {
                showBtn();
            }
        });

        // All four buttons share one listener, and their labels from the layout decide the level.
        view.findViewById(R.id.btn_0).setOnClickListener(resolutionListener);
        view.findViewById(R.id.btn_1).setOnClickListener(resolutionListener);
        view.findViewById(R.id.btn_2).setOnClickListener(resolutionListener);
        view.findViewById(R.id.btn_3).setOnClickListener(resolutionListener);

        rulerView = view.findViewById(R.id.rulerView);
        rulerValueTv = view.findViewById(R.id.ruler_txt);
        rulerView.setOnValueChangedListener(new RulerView.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                // For example, a value of 768 shows "768Kbps" and stores 768 for confirm.
                rulerValueTv.setText(String.valueOf(value) + "Kbps");
                bitrateKbps = value;
            }
        });
        // Moves the ruler to 768 as its starting position.
        rulerView.scrollToValue(768);

        cancelBtn = view.findViewById(R.id.live_set_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the bitrate unapplied, but a resolution button already pressed has
                // changed mProfile, so the next confirm still uses that level.
                popupLayout.hide();
                showBtn();
            }
        });

        confirmBtn = view.findViewById(R.id.live_set_confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.hide();
                showBtn();
                // The chosen resolution level and the ruler's bitrate take effect on confirm.
                mProfile.setAVProfile(new StreamingProfile.AVProfile(new StreamingProfile.VideoProfile(30, bitrateKbps * 1024, 48),
                        new StreamingProfile.AudioProfile(44100, 96 * 1024)));
                // With 768 Kbps the video bitrate is 768*1024 = 786432 bps at a frame rate of 30,
                // and audio is 44100 Hz at 96*1024 = 98304 bps. The whole profile, size level
                // included, then goes to the manager.
                mMediaStreamingManager.setStreamingProfile(mProfile);
            }
        });

    }

    /**
     * Hides the chat panel along with the buttons, whatever the message flag says.
     */
    private void hideBtn() {
        live_back.setVisibility(View.GONE);
        live_camra.setVisibility(View.GONE);
        live_beauty.setVisibility(View.GONE);
        live_message.setVisibility(View.GONE);
        live_set.setVisibility(View.GONE);
        live_start.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
    }

    private void showBtn() {
        live_back.setVisibility(View.VISIBLE);
        live_camra.setVisibility(View.VISIBLE);
        live_beauty.setVisibility(View.VISIBLE);
        live_message.setVisibility(View.VISIBLE);
        live_set.setVisibility(View.VISIBLE);
        live_start.setVisibility(View.VISIBLE);

        // The chat panel comes back only if the user had not hidden it with the message button.
        if (isSelect_message) {
            scrollView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs for every touch on the screen before any child view, the buttons included.
        Log.d("liveid++++", "chumo");
        // Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL act. The focus view is attached on down and
        // removed from its parent on up or cancel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float mX = event.getX();
                float mY = event.getY();
                if (focusCirceView != null) {
                    //在触摸位置显示对焦动画
                    focusCirceView.myViewScaleAnimation(focusCirceView);
                    focusCirceView.setPoint(mX, mY);
                    // The focus view is added over the whole window, with the circle drawn at the
                    // touch point.
                    addContentView(focusCirceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                Log.d(TAG, "onTouch:ACTION_DOWN____mX: " + mX + "__mY" + mY);
                break;

            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "onTouch: ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "onTouch: ACTION_UP");
                focusCirceView.deleteCanvas();
                if (focusCirceView != null) {
                    ViewGroup group = (ViewGroup) focusCirceView.getParent();
                    group.removeView(focusCirceView);
                }
                break;
            default:
                break;
        }
        // The event is still passed on, so the buttons and the preview get their clicks.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs for every way out of the screen: the stream is stopped and the manager
        // destroyed, then the socket is closed.
        mMediaStreamingManager.stopStreaming();
        mMediaStreamingManager.destroy();
        WebSocketHandler.getDefault().disConnect();
        //销毁时移除WebSocket监听
        WebSocketHandler.getDefault().removeListener(socketListener);
    }
}
