/*
 * Shows the live video page for one device, inside a pager of devices. When the page becomes
 * visible and the device's line state is 2, a start_media request goes out after one second. A
 * successful response opens a relay connection that pushes decoded frames into a bounded, locked
 * list. A 33 ms timer posts message 1004 so the UI thread can pull one frame per tick, keep it
 * only if its did matches this device, draw detection rectangles or the latest report text on it,
 * and move a red marker over a switch-box image. Hiding, stopping or closing the page cancels the
 * timer, disconnects and clears the frame and report views.
 */
package brireNor.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.HbrInfo;
import quavaVia.IPDevice;
import quavaVia.MediaInfo;
import quavaVia.VideoViewer;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import device.DeviceSwichBox.CellConst;
import device.DeviceSwichBox.CellSwitchBoxRealLayout;
import device.DeviceSwichBox.DetectItem;
import device.DeviceSwichBox.ItemDataMap;
import device.DeviceSwichBox.Position;
import device.DeviceSwichBox.SwitchCabinet;

import hbr.HbrMediaConnectionManager;
import hbr.core.HbrImage;
import hbr.core.HbrPosition;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jsc.kit.vscrollscreen.VScrollScreenLayout;

import lbr.core.JFrame;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrActionStartMedia;
import lbr.protocalCommom.lbrActionStopMedia;
import lbr.protocalReceive.lbrReceAppMediaActionResponse;
import lbr.protocalReceive.lbrReceNoticeToApp;
import lbr.protocalSend.lbrSendAppMediaActionRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.PacketUtils;
import util.Util;

public class VideoPageFragment extends Fragment implements OnClickListener, OnLongClickListener, OnTouchListener , VideoViewer {
	private final int videoFrameRate = 30;
	/**
	 * The frame list is trimmed only when it already holds more than this many frames, so it can
	 * hold at most 17 frames before new ones push out the oldest.
	 */
	private final int videoFrameBufMax = 16;
	/**
	 * Created lazily in startHbrClient. It is filled by addImageBufToList and drained by
	 * getImageBufFromList, and both always lock hbrImageListLock.
	 */
	private List<HbrImage> hbrImageList;
	private final Object hbrImageListLock = new Object();
	private long myDidInt = 0; // 当前设备did的整数值，用于过滤视频帧
	/**
	 * Set only after a start_media response with code 200, and cleared when stop_media is sent. It
	 * decides whether onVideoCloseClick sends a stop request and whether a stop_media response
	 * closes the view.
	 */
	private boolean isPlaying = false;
	private Handler mHandler;
	private Timer updateAvTimer;

	private String resultTitle;
	private List<TextView> resultList = new ArrayList<TextView>();
	Context mContext;

	public int mPageIndex = 0;
	private MyFragment myFragment;
	private VScrollScreenLayout layout;
	public ImageView leftArrow, rightArrow;
	//1：巡检，2：监控
	private int mCameraIndex = 1;
	private ArrayList<IPDevice> groupDevList = new ArrayList<IPDevice>();
	private int devIndex = 0; // 用来判断是否是第一个或者最后一个
	private IPDevice myDevcie;	//当前pager所呈现的主设备
	/**
	 * True only while the page is visible. It lets the delayed 1005 message start playback only if
	 * the user has not swiped away in the meantime.
	 */
	private boolean isPlayAction = false;
	private Button cameraBtn;

	private ImageView mPlayerView;
	private ImageView mPlayerButton, scale_im;

	private ImageView mVideoClose;


	private HbrMediaConnectionManager hbrManager;
	private Position myPosition;

	private TextView pointTitle;
	private TextView pointInfoS;
	private TextView pointInfoE;
	private TextView pointX;
	private TextView pointY;
	private TextView pointComma;
	private LinearLayout dataResultLayOut;
	private LinearLayout videoShift;
	private FrameLayout switchBoxLayout;
	private ImageView switchBoxImageView;
	private ImageView signImageView;
	private android.widget.LinearLayout LinearLayout;
	private int deviceType;
	/**
	 * Measured natural size of the switch-box image view, set in onCreateView. It stays 0 when no
	 * switch-box bitmap was built, for example in landscape.
	 */
	private float switchBoxImageHeight;
	private float switchBoxImageWidth;
	/**
	 * Pixels per cabinet height unit, set by getSwitchBoxBitmap. updateView uses it to place the
	 * marker.
	 */
	private float switchBoxImageScale;

	public VideoPageFragment() {
		// The Handler binds to the looper of the thread that builds the fragment. Message 1004
		// comes from the frame timer, and 1005 from the delayed auto-play in setUserVisibleHint.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					//播放视频
					case 1004:
						updateVideoView();
						break;
					case 1005:
						// Rechecked on arrival because the page may have become invisible during
						// the one-second delay.
						if (isPlayAction == true)
						onClickPlay();
						break;
				}
			}
		};
	}

	/*设置pager所属的设备列表，用于左右键拖动*/
	public void setGroupDevList(ArrayList<IPDevice> list) {
		// myDevcie must be set before this call, or the list is ignored. devIndex stays unchanged
		// if the device's did is not in the list.
		if(myDevcie==null||list==null){
			return;
		}
		groupDevList.clear();
		// ArrayList.clone is shallow, so the devices themselves are shared with the caller's list.
		groupDevList = (ArrayList<IPDevice>) list.clone();
		for (int i = 0; i < groupDevList.size(); i++) {
			if (myDevcie.getDid().equals(groupDevList.get(i).getDid())) {
				devIndex = i;
				break;
			}
		}
	}

	/*设置pager所呈现的设备*/
	public void setMyDevice(IPDevice device) {
		myDevcie = device;
		if (myDevcie==null){
			return;
		}
		// Recomputes devIndex against whatever group list is already stored, so the arrow
		// visibility in onCreateView matches the new device.
		for (int i = 0; i < groupDevList.size(); i++) {
			if (myDevcie.getDid().equals(groupDevList.get(i).getDid())) {
				devIndex = i;
				break;
			}
		}
	}

	public IPDevice getMyDevice(){
		return myDevcie;
	}


	public void setMyFragment(MyFragment f) {
		myFragment = f;
	}

	private void setPointInfoVisable(boolean visible) {
		if (visible) {
			pointInfoS.setVisibility(View.VISIBLE);
			pointInfoE.setVisibility(View.VISIBLE);
			pointX.setVisibility(View.VISIBLE);
			pointY.setVisibility(View.VISIBLE);
			pointComma.setVisibility(View.VISIBLE);
		} else {
			pointInfoS.setVisibility(View.INVISIBLE);
			pointInfoE.setVisibility(View.INVISIBLE);
			pointX.setVisibility(View.INVISIBLE);
			pointY.setVisibility(View.INVISIBLE);
			pointComma.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the button label after the index may have changed while paused: index 1 and 2
		// each have their own label, and other values leave the text unchanged.
		if (this.mCameraIndex == 1) {
			cameraBtn.setText("巡检");
		} else if (this.mCameraIndex == 2) {
			cameraBtn.setText("监控");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The camera index is shared through NewVideoFragment only when this device is already
			// the current one. Switching to another device resets both copies to camera 1.
			if (myFragment.getMyDid().equals(myDevcie.getDid())) {
				mCameraIndex = NewVideoFragment.cameraIndex;
			} else {
				mCameraIndex = 1;
				NewVideoFragment.cameraIndex = 1;
			}
			MyFragment.setMyDid(myDevcie.getDid());
			// Line state 2 triggers auto-play. The one-second delay goes through message 1005,
			// which checks isPlayAction again.
			if (Util.StringToIntDefault(myDevcie.getLineState(), 0) == 2) {
				isPlayAction = true;
				Message msg = new Message();
				msg.what = 1005;
				mHandler.sendMessageDelayed(msg, 1000);
			}
		} else {
			// Losing visibility stops the stream right away, so off-screen pages in the pager do
			// not keep decoding.
			isPlayAction = false;
			onVideoCloseClick();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hbrManager = HbrMediaConnectionManager.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = inflater.getContext();

		ViewGroup rootView = new FrameLayout(inflater.getContext());
		View[] pageViews = new View[1];
		View pageView = null;
		// The array has one element, so the body runs once and builds a single page view inside
		// rootView.
		for (int i = 0; i < pageViews.length; i++) {
			int orientation = this.getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Only landscape and portrait are handled here, and the same orientation value
				// later decides whether the shift pad and switch box are shown.
				pageView = inflater.inflate(R.layout.fragment_page_video_landscape, container, false);
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				pageView = inflater.inflate(R.layout.fragment_page_video, container, false);
			}
			pageViews[i] = pageView;
			leftArrow = (ImageView) pageView.findViewById(R.id.left_arrow_icon);
			rightArrow = (ImageView) pageView.findViewById(R.id.right_arrow_icon);
			if (myFragment != null) {
				// The arrows hide at the ends of the pager. A single page hides both, devIndex 0
				// hides only the left one, and the last index hides only the right one.
				if (myFragment.pagelist.size() == 1) {
					leftArrow.setVisibility(View.INVISIBLE);
					rightArrow.setVisibility(View.INVISIBLE);
				} else {
					if (devIndex == 0) {
						leftArrow.setVisibility(View.INVISIBLE);
						rightArrow.setVisibility(View.VISIBLE);
					} else if (myFragment.pagelist.size() - 1 == devIndex) {
						leftArrow.setVisibility(View.VISIBLE);
						rightArrow.setVisibility(View.INVISIBLE);
					} else {
						leftArrow.setVisibility(View.VISIBLE);
						rightArrow.setVisibility(View.VISIBLE);
					}
				}
			}

			cameraBtn = (Button) pageView.findViewById(R.id.camera_select_btn);
			cameraBtn.setOnClickListener(this);

			mPlayerView = (ImageView) pageView.findViewById(R.id.image_view);
			mPlayerButton = (ImageView) pageView.findViewById(R.id.image_view_icon);
			mPlayerButton.setOnClickListener(this);
			scale_im = (ImageView) pageView.findViewById(R.id.scale_im);
			scale_im.setOnClickListener(this);

			mVideoClose = (ImageView) pageView.findViewById(R.id.videoclose);
			mVideoClose.setOnClickListener(this);

			pointInfoS = (TextView) pageView.findViewById(R.id.pointInfoS);
			pointInfoE = (TextView) pageView.findViewById(R.id.pointInfoE);
			pointX = (TextView) pageView.findViewById(R.id.pointXinfo);
			pointY = (TextView) pageView.findViewById(R.id.pointYinfo);


			pointTitle = (TextView) pageView.findViewById(R.id.pointTitle);
			pointComma = (TextView) pageView.findViewById(R.id.pointComma);
			dataResultLayOut = (LinearLayout) pageView.findViewById(R.id.dataResult);
			videoShift = (LinearLayout) pageView.findViewById(R.id.videoShift);


			switchBoxLayout = (FrameLayout) pageView.findViewById(R.id.switchBoxLayout);
			switchBoxImageView = (ImageView) pageView.findViewById(R.id.switchBoxImage);
			signImageView = (ImageView) pageView.findViewById(R.id.signImage);
			LinearLayout = (LinearLayout) pageView.findViewById(R.id.layout);

			((ImageView) pageView.findViewById(R.id.videoShiftLeft)).setOnClickListener(this);
			((ImageView) pageView.findViewById(R.id.videoShiftRight)).setOnClickListener(this);
			((ImageView) pageView.findViewById(R.id.videoShiftUp)).setOnClickListener(this);
			((ImageView) pageView.findViewById(R.id.videoShiftDown)).setOnClickListener(this);

			((ImageView) pageView.findViewById(R.id.videoShiftLeft)).setOnLongClickListener(this);
			((ImageView) pageView.findViewById(R.id.videoShiftRight)).setOnLongClickListener(this);
			((ImageView) pageView.findViewById(R.id.videoShiftUp)).setOnLongClickListener(this);
			((ImageView) pageView.findViewById(R.id.videoShiftDown)).setOnLongClickListener(this);

			((ImageView) pageView.findViewById(R.id.videoShiftLeft)).setOnTouchListener(this);
			((ImageView) pageView.findViewById(R.id.videoShiftRight)).setOnTouchListener(this);
			((ImageView) pageView.findViewById(R.id.videoShiftUp)).setOnTouchListener(this);
			((ImageView) pageView.findViewById(R.id.videoShiftDown)).setOnTouchListener(this);

			// The frame filter in updateVideoView compares each frame's did against this
			// hex-decoded value.
			myDidInt = PacketUtils.hexStringToInt(myDevcie.getDid());

			deviceType = Util.StringToInt(myDevcie.getCid());
			// Types 8020 and 8023 show the point coordinates and the report area. The shift pad
			// appears only in portrait because the landscape layout has no room for it in this
			// branch.
			if(deviceType==8020||deviceType==8023){
				setPointInfoVisable(true);
				pointTitle.setVisibility(View.VISIBLE);
				dataResultLayOut.setVisibility(View.VISIBLE);

				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					videoShift.setVisibility(View.GONE);
				} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					videoShift.setVisibility(View.VISIBLE);
				}
				switchBoxImageView.setVisibility(View.VISIBLE);
				LinearLayout.setVisibility(View.VISIBLE);
			}else{
				setPointInfoVisable(false);
				pointTitle.setVisibility(View.INVISIBLE);
				dataResultLayOut.setVisibility(View.INVISIBLE);
				videoShift.setVisibility(View.GONE);
				switchBoxImageView.setVisibility(View.INVISIBLE);
				LinearLayout.setVisibility(View.INVISIBLE);

			}

			if(deviceType== 8023){
				cameraBtn.setVisibility(View.VISIBLE);
			}else {
				cameraBtn.setVisibility(View.GONE);
			}

			// The switch-box overview is built only in portrait for types 8020, 8022 and 8023. If
			// the device has no cabinets, the image and marker stay empty.
			if((deviceType== 8020||deviceType== 8023||deviceType== 8022)&&orientation == Configuration.ORIENTATION_PORTRAIT){
				Bitmap SwitchBoxBitmap = getSwitchBoxBitmap();
				if(SwitchBoxBitmap!=null){
					switchBoxImageView.setScaleType(ImageView.ScaleType.CENTER);
					switchBoxImageView.setImageBitmap(SwitchBoxBitmap);
					// The marker is a 20x20 bitmap with a red ring of radius 8 around its centre
					// (10,10), so translating by -10 centres it on the target point.
					Bitmap signImageBitmap=Bitmap.createBitmap(20,20,Bitmap.Config.ARGB_8888);
					Canvas canvas=new Canvas(signImageBitmap);
					Paint paint=new Paint();
					paint.setColor(Color.RED);
					paint.setStyle(Paint.Style.STROKE);
					paint.setAntiAlias(true);
					paint.setStrokeWidth(2);
					canvas.drawCircle(10,10,8,paint);
					signImageView.setScaleType(ImageView.ScaleType.CENTER);
					signImageView.setImageBitmap(signImageBitmap);


					// measure(0,0) asks for the unspecified natural size, which is the bitmap size
					// under CENTER scaling, before layout has run.
					switchBoxImageView.measure(0,0);
					switchBoxImageWidth =switchBoxImageView.getMeasuredWidth();
					switchBoxImageHeight=switchBoxImageView.getMeasuredHeight();

					// This sets the marker's base position. updateView recomputes the same base of
					// -10 and 10 - switchBoxImageHeight and adds the scaled device position to it.
					signImageView.setTranslationX(-10);
					signImageView.setTranslationY(10-switchBoxImageHeight);
				}
			}

			rootView.addView(pageView);
		}

		return rootView;
	}

	/**
	 * Draws all cabinets side by side into one bitmap whose width spans w1 units at the scale of
	 * the cabinet height. Returns null when the device has no cabinets.
	 */
	private Bitmap getSwitchBoxBitmap() {
		ArrayList<SwitchCabinet> cabinetList = myDevcie.getCabinetListWithBackElement();
		ArrayList<CellSwitchBoxRealLayout> layouts = new ArrayList<>();
		if (cabinetList.size() == 0) {
			return null;
		}
		// The total width of all cabinets is passed to every cabinet layout as the shared width
		// reference.
		int switchLength = 0;
		for (SwitchCabinet switchCabinet : cabinetList) {
			switchLength += Util.StringToInt(switchCabinet.getWidth());
		}
		DisplayMetrics dm=new DisplayMetrics();
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(dm);
		int screenWidth = dm.widthPixels;

		// These are the defaults used when the description has fewer than four comma-separated
		// fields. The order is w1,h1,w2,h2, and only w1 is used in this method.
		String w1="2900",w2 ="6925" ,h1="900" ,h2="16467";

		String description = myDevcie.getDescription();
		if(description != null){
			String data[] = description.split(",");
			for(int index=0;index<data.length;index++){
				if(index == 0&&data[index] != null){
					w1 = data[0].trim();
				}

				if(index == 1&&data[index] != null){
					h1 = data[1].trim();
				}

				if(index == 2&&data[index] != null){
					w2 = data[index].trim();
				}

				if(index == 3&&data[index] != null){
					h2 = data[index].trim();
				}
			}
		}

		// This gives pixels per width unit so that w1 units fill half the screen less 10 px.
		// Example: a 1080 px wide screen with w1 2900 gives (540-10)/2900, about 0.183 px per
		// unit, so a cabinet 600 units wide becomes about 110 px.
		float unitLayoutWidth =(screenWidth/2.0f-10)/Util.StringToInt(w1);

		for (SwitchCabinet switchCabinet : cabinetList) {
			CellSwitchBoxRealLayout realLayout = new CellSwitchBoxRealLayout(mContext);
			realLayout.setCabinet(switchCabinet);
			float switchBoxLayoutWidth = Util.StringToInt(switchCabinet.getWidth()) * unitLayoutWidth;
			// The height keeps the cabinet's own height-to-width ratio at the computed pixel
			// width.
			realLayout.initRealDraw(switchLength, (int) switchBoxLayoutWidth, (int) (switchBoxLayoutWidth * Util.StringToInt(switchCabinet.getHeight()) / Util.StringToInt(switchCabinet.getWidth())));
			layouts.add(realLayout);
		}

		int imgWidth = 0, imgHeight = 0;
		// After this loop, imgWidth and imgHeight hold the size of the last cabinet's bitmap only.
		for (CellSwitchBoxRealLayout realLayout : layouts) {
			imgWidth = realLayout.mBackBitmap.getWidth();
			imgHeight = realLayout.mBackBitmap.getHeight();
		}

		// This is the scale of the rendered height to the first cabinet's height in units.
		// Example: a 300 px high bitmap for a cabinet 900 units high gives 1/3 px per unit.
		switchBoxImageScale=imgHeight/(float)Util.StringToInt(cabinetList.get(0).getHeight());

		// The width is recomputed from w1 at that scale plus 8 px, so cabinets that reach past it
		// are clipped.
		imgWidth =(int)(8+Util.StringToInt(w1)*switchBoxImageScale);

		Bitmap imgBitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(imgBitmap);


		Paint paint = new Paint();
		paint.setColor(Color.YELLOW);
		paint.setStyle(Paint.Style.FILL);
		float bitmapX = 0;
		for (CellSwitchBoxRealLayout realLayout : layouts) {
			// Each cabinet bitmap is stretched to the full image height and placed after the
			// previous one with a 1 px gap.
			RectF rectF = new RectF(bitmapX, 0, bitmapX + realLayout.mBackBitmap.getWidth(), imgHeight);
			canvas.drawBitmap(realLayout.mBackBitmap, null, rectF, null);
			bitmapX += realLayout.mBackBitmap.getWidth()+1;
		}

		return imgBitmap;
	}

	@Override
	public void setCameraIndex(final int index) {
		// VideoViewer callback that may arrive off the UI thread. The check is repeated inside the
		// runnable because mCameraIndex can change before it runs.
		if (index == mCameraIndex)
			return;
		FragmentActivity activity = getActivity();
		if (activity ==null)
			return;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (index != mCameraIndex) {
					mCameraIndex = index;
					if (mCameraIndex == 1) {
						cameraBtn.setText("巡检");
					} else if (mCameraIndex == 2) {
						cameraBtn.setText("监控");
					}
				}
			}
		});
	}

	public void setCurPageIndex(int pageIndex) {
		mPageIndex = pageIndex;
	}


	@Override
	public void onStart() {
		super.onStart();
		// Response and report events are received only between onStart and onStop.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The stream is closed before unregistering, so a stop request goes out while the page is
		// still tied to its device.
		onVideoCloseClick();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		String did = myDevcie.getDid();
		// Both coordinate views are parsed before the switch for every click, so they must hold
		// integer text. updateView keeps them filled from the latest frame, and the value is cast
		// to short.
		short x = (short) Integer.parseInt(pointX.getText().toString());
		short y = (short) Integer.parseInt(pointY.getText().toString());

		switch (v.getId()) {
			case R.id.camera_select_btn:
				// While playing, the current camera's stream is stopped first, because the stop
				// request carries mCameraIndex. The new index then goes into the start request.
				if (isPlaying) {
					onVideoCloseClick();
					if (mCameraIndex == 1) {
						mCameraIndex = 2;
						cameraBtn.setText("监控");
					} else if (mCameraIndex == 2) {
						mCameraIndex = 1;
						cameraBtn.setText("巡检");
					}
					onClickPlay();
				} else {
					if (mCameraIndex == 1) {
						mCameraIndex = 2;
						cameraBtn.setText("监控");
					} else if (mCameraIndex == 2) {
						mCameraIndex = 1;
						cameraBtn.setText("巡检");
					}
				}
				// Saves the choice so the next visible page of the same device starts with this
				// camera.
				NewVideoFragment.cameraIndex = mCameraIndex;
				break;
			case R.id.image_view_icon:
				onClickPlay();
				break;
			case R.id.videoShiftLeft:
				// A short press nudges the position by 50 in x or 300 in y, counted from the last
				// coordinates shown. Example: x 1000 becomes 950 for a left press.
				x -= 50;
				lbrSendHandle.getInstance().sendAppLocationRequest(did, x, y);
				break;
			case R.id.videoShiftRight:
				x += 50;
				lbrSendHandle.getInstance().sendAppLocationRequest(did, x, y);
				break;
			case R.id.videoShiftUp:
				y -= 300;
				lbrSendHandle.getInstance().sendAppLocationRequest(did, x, y);
				break;
			case R.id.videoShiftDown:
				y += 300;
				lbrSendHandle.getInstance().sendAppLocationRequest(did, x, y);
				break;
			case R.id.videoclose:
				onVideoCloseClick();
				break;
			case R.id.scale_im:
				//横屏切竖屏
				int orientation = this.getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// Requesting the opposite orientation recreates the view, and onCreateView
					// then inflates the matching layout.
					this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				//竖屏切横屏
				else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				break;
			default:
				break;
		}
	}

	/*
	  监听长按事件，长按移动到活动最大区域
    */
	@Override
	public boolean onLongClick(View v) {
		String did = myDevcie.getDid();
		short x = (short) Integer.parseInt(pointX.getText().toString());
		short y = (short) Integer.parseInt(pointY.getText().toString());

		switch (v.getId()) {
			// long to far left
			case R.id.videoShiftLeft:
				// A long press sends the far edge of the range instead: x 0 or 9000, y 0 or 30000,
				// with the other axis kept as shown.
				x = (short) 0;
				lbrSendHandle.getInstance().sendAppLocationRequest(did, x, y);
				break;
			// long to far Right
			case R.id.videoShiftRight:
				x = (short) 9000;
				lbrSendHandle.getInstance().sendAppLocationRequest(did, x, y);
				break;
			// long to far Top
			case R.id.videoShiftUp:
				y = (short) 0;
				lbrSendHandle.getInstance().sendAppLocationRequest(did, x, y);
				break;
			// long to far DOWN
			case R.id.videoShiftDown:
				y = (short) 30000;
				lbrSendHandle.getInstance().sendAppLocationRequest(did, x, y);
				break;

			case R.id.image_view_icon:
				onClickPlay();
				break;
			case R.id.videoclose:
				onVideoCloseClick();
				break;
			default:
				break;
		}
		// Returning true consumes the long press, so no short-click nudge follows it.
		return true;
	}

	// 方向键抬起或取消时，发送停止移动的请求
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		String did = myDevcie.getDid();
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing or cancelling a direction key always sends a stop, whether the key was
				// tapped or long-pressed.
				lbrSendHandle.getInstance().sendAppLocationStopRequest(did);
				break;
		}
		// Returning false leaves the event unconsumed, so click and long-click handling still run
		// on the same view.
		return false;
	}

	/**
	 * Only sends the request. Playback starts when the start_media response with code 200 arrives
	 * in eventReceAppMeidaActionResponse.
	 */
	public void onClickPlay() {
		lbrActionStartMedia startMedia = new lbrActionStartMedia();
		String did = myDevcie.getDid();
		startMedia.setDid(did);
		// The server is expected to fill in IP, port and type in its response, so they are sent
		// empty here.
		startMedia.setViewindex("1");
		startMedia.setCameraindex("" + mCameraIndex);
		startMedia.setIp("");
		startMedia.setPort("");
		startMedia.setType("");
		startMedia.set_app_net_type("");

		String json = JFrame.sGson.toJson(startMedia);
		lbrSendAppMediaActionRequest sendAppMediaAction = new lbrSendAppMediaActionRequest("start_media", null, json);

		// Logs the calling class, method and line together with the request JSON.
		Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " "
				+ Thread.currentThread().getStackTrace()[2].getMethodName() + " "
				+ Thread.currentThread().getStackTrace()[2].getLineNumber() + " " + json);

		lbrSendHandle.getInstance().sendAppMediaActionRequest(did, sendAppMediaAction);


	}

	public void onVideoCloseClick() {
		String did;
		// A stop request is sent only for a stream that was confirmed started. The local view is
		// torn down in every case.
		if (isPlaying) {
			lbrActionStopMedia stopMedia = new lbrActionStopMedia();
			did = myDevcie.getDid();
			stopMedia.setDid(did);
			stopMedia.setViewindex("1");
			stopMedia.setCameraindex("" + mCameraIndex);

			String json = JFrame.sGson.toJson(stopMedia);
			lbrSendAppMediaActionRequest sendAppMediaAction = new lbrSendAppMediaActionRequest("stop_media", null,
					json);

			lbrSendHandle.getInstance().sendAppMediaActionRequest(did, sendAppMediaAction);
			isPlaying = false;
		}
		CloseVideo();
	}

	/** 关闭音视频 */
	public void CloseVideo() {

		if (updateAvTimer != null) {
			// A cancelled Timer cannot be scheduled again, so it is dropped and startHbrClient
			// creates a new one.
			updateAvTimer.cancel();
			updateAvTimer = null;
		}

		if (hbrManager != null) {
			// Drops all relay connections, not just this device's, so updateView's isConnected
			// check stops further drawing.
			hbrManager.disConnectAllConnection(null);
		}

		if (mPlayerView != null) {
			mPlayerView.setImageBitmap(null);
			mPlayerView.setBackgroundColor(mPlayerView.getResources().getColor(R.color.grey));
		}

		if (mPlayerButton != null) {
			mPlayerButton.setVisibility(View.VISIBLE);
			mPlayerButton.setClickable(true);

			// Brings the play icon back above the blank player view so it can be tapped again.
			mPlayerButton.bringToFront();

		}

		if (mPlayerButton != null) {
			scale_im.setVisibility(View.GONE);
		}


		clearVideoInfo();
	}

	private void startMedia(String msgGet) {
		JSONObject mJsonObject;
		String powerInfo;
		String viewindex = null;
		String cameraindex = null;
		String did = null;
		String ip = null;
		String port = null;
		try {
			mJsonObject = new JSONObject(msgGet);
			powerInfo = mJsonObject.getString("viewindex");
			viewindex = powerInfo;
			powerInfo = mJsonObject.getString("cameraindex");
			cameraindex = powerInfo;

			powerInfo = mJsonObject.getString("did");
			did = powerInfo;

			powerInfo = mJsonObject.getString("ip");
			ip = powerInfo;
			powerInfo = mJsonObject.getString("port");
			port = powerInfo;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Responses for other devices are ignored, even though every page receives them.
		if (did.compareTo(myDevcie.getDid()) != 0)
			return;
		startHbrClient(viewindex, cameraindex, ip, port, did);

	}

	private void startHbrClient(String viewindex, String cameraindex, String relayserver_addr, String relayrtp_port,
			String agent_id) {

		// Resets the shared media counters and registration flag before a new connection, so stale
		// values from an earlier stream are not carried over.
		MediaInfo.setRealaudioframe(0);
		MediaInfo.setMuteaudioframe(0);
		MediaInfo.setIsregistedtoSR(0);
		MediaInfo.setPacketno(0);
		HbrInfo hbrCamera = new HbrInfo();
		hbrCamera.setViewindex(viewindex);
		hbrCamera.setCameraindex(cameraindex);
		hbrCamera.setRelayServerAddr(relayserver_addr);
		hbrCamera.setRelayRtpPort(relayrtp_port);
		hbrCamera.setAgentId(agent_id);

		MediaInfo.setIsregistedtoSR(0);
		MediaInfo.setPacketno(0);
		MediaInfo.setAudiocaplen(0);

		int port = 0;
		try {
			port = Util.StringToInt(hbrCamera.getRelayRtpPort());
			// Passes this fragment as the VideoViewer, through which frames arrive in
			// addImageBufToList. A non-numeric port skips the connection, but the UI and timer
			// below still start.
			hbrManager.creatSrConnection(hbrCamera.getRelayServerAddr(), port, hbrCamera, this);

		} catch (NumberFormatException e) {
		}

		// 开始更新视频画面
		mPlayerButton.setVisibility(View.INVISIBLE);
		scale_im.setVisibility(View.VISIBLE);




		scale_im.setClickable(true);

		if (hbrImageList == null) {
			hbrImageList = new ArrayList<HbrImage>();
		}

		if (updateAvTimer == null) {
			updateAvTimer = new Timer();
		}
		// A 33 ms period gives about 30 ticks per second. Each tick posts 1004, and the handler
		// pulls at most one buffered frame per tick.
		updateAvTimer.schedule(new updateAvTimerHandle(), 33, 33);
	}

	/*************************************************************/
	class updateAvTimerHandle extends TimerTask {
		public void run() {
			Message msg = new Message();
			msg.what = 1004;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void addImageBufToList(HbrPosition position, int[] imagBuf, int width, int height, int offsetX, int offsetY) {

		// Empty frame sizes are dropped before a bitmap is built from the pixel array.
		if (width <= 0 || height <= 0) {
			return;
		}
		Bitmap image = Bitmap.createBitmap(imagBuf, width, height, Bitmap.Config.ARGB_8888);
		if (image == null)
			return;
		HbrImage hbrImage = new HbrImage(position, image, width, height, offsetX, offsetY);
		synchronized (hbrImageListLock) {
			// Drops the oldest frame once the list is past the cap, so a slow UI thread shows
			// recent frames rather than falling behind.
			if (hbrImageList.size() > videoFrameBufMax) {
				hbrImageList.remove(0);
			}
			hbrImageList.add(hbrImage);
		}
	}

	@Override
	public HbrImage getImageBufFromList() {
		HbrImage image = null;
		synchronized (hbrImageListLock) {
			// Takes frames from the front in arrival order, and returns null when the list is
			// empty.
			if (hbrImageList.size() > 0) {
				image = hbrImageList.get(0);
				hbrImageList.remove(0);
			}
		}
		return image;
	}

	@Override
	public void updateStatus(String device_status) {

	}

	@Override
	public void updateVideoView() {
		FragmentActivity activity = getActivity();
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				HbrImage hbrImage = getImageBufFromList();

				if (hbrImage != null) {
					// The frame is already removed from the list before this check, so frames for
					// other devices are discarded.
					if (hbrImage.position.getDid() != myDidInt) {
						return;
					}
					Bitmap image = hbrImage.image;
					boolean flag = hbrImage.position.getFlag();
					// A frame flagged as detecting, with a known position, gets its detection
					// boxes drawn. Otherwise the last report text from eventReceNoticeToApp is
					// shown.
					myPosition = myDevcie.getPositionByPos(hbrImage.position);
					dataResultLayOut.removeAllViews();
					if (flag && myPosition != null) {
						pointTitle.setText(R.string.detecting);
						image = drawRectangles(hbrImage.image, myPosition);

					} else {
						pointTitle.setText(resultTitle);
						for (TextView showText : resultList) {
							dataResultLayOut.addView(showText);
						}
					}
					pointTitle.setVisibility(View.VISIBLE);
					dataResultLayOut.setVisibility(View.VISIBLE);

					updateView(hbrImage.position, image, hbrImage.width, hbrImage.height);


				}
			}
		});
	}

	private Bitmap drawRectangles(Bitmap image, Position myPosition) {
		// Locks the position so its detect items are not read while another thread changes them.
		// An empty or null list returns the original frame.
		synchronized (myPosition){

			ArrayList<DetectItem> detectItemList = myPosition.getDetectItemList();
			if(detectItemList==null ||detectItemList.size()==0){
				return image;
			}
			// Draws on a mutable copy so the buffered frame bitmap is left unchanged.
			Bitmap imagebit = image.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(imagebit);
			Paint p = new Paint();
			float p_rect_width,p_rect_height;
			float p_left,p_top;
			int sign = 1;

			for (DetectItem detectItem : detectItemList) {
				// The percent field is a 0-100 scale turned into a factor. Example: "50" gives
				// 0.5, so a 40-wide item at offset 100 draws 20 px wide at x 50.
				float percent = Util.StringToFloat(detectItem.getPercent()) / 100;
				if (percent < 0.1) {
					sign = -1;
				} else if (percent == 0.1) {
					sign = 0;
				} else {
					sign = 1;
				}

				p_rect_width = (Util.StringToInt(detectItem.getWidth()))*percent;
				p_rect_height = (Util.StringToInt(detectItem.getHeight()))*percent;

				int MAX_RECT_WH = 10;
				// Each side is at least 10 units before scaling. Example: at 0.5, a 4-wide item
				// becomes 5 px instead of 2.
				if(p_rect_width<MAX_RECT_WH*percent) p_rect_width = MAX_RECT_WH*percent;
				if(p_rect_height<MAX_RECT_WH*percent) p_rect_height = MAX_RECT_WH*percent;


				float offsetx = Util.StringToInt(detectItem.getOffsetx());
				float offsety = Util.StringToInt(detectItem.getOffsety());
				// Writes the offsets back as plain integer strings, so the detect items are
				// normalised after each draw.
				detectItem.setOffsetx(String.valueOf((int)offsetx));
				detectItem.setOffsety(String.valueOf((int)offsety));

				p_left = offsetx*percent;
				p_top = offsety*percent;

				p.setColor(Color.GREEN);
				p.setStyle(Paint.Style.STROKE);
				p.setStrokeWidth(3);
				canvas.drawRect(p_left, p_top, p_left + p_rect_width, p_top + p_rect_height, p);
			}

			return imagebit;
		}
	}

	/** 清除视频数据信息 */
	public void clearVideoInfo() {
		FragmentActivity activity = getActivity();
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Clearing resultList as well as the views keeps updateVideoView from showing the
				// old report again on the next frame.
				resultTitle = "";
				pointTitle.setText(resultTitle);
				pointTitle.setVisibility(View.INVISIBLE);
				resultList.clear();
				dataResultLayOut.removeAllViews();
				dataResultLayOut.setVisibility(View.INVISIBLE);
			}
		});

	}

	public void updateView(HbrPosition pos, Bitmap bit_image, int width, int height) {
		// Frames still queued after a disconnect are not drawn.
		if (hbrManager == null || !hbrManager.isConnected()) {
			return;
		}

		if (mPlayerView != null) {

			mPlayerView.setImageBitmap(bit_image);
			if(deviceType ==8020||deviceType ==8023|| deviceType ==8022){
				// These texts are also the base coordinates that onClick and onLongClick read for
				// the next move command.
				pointX.setText(Integer.toString(pos.getX()));
				pointY.setText(Integer.toString(pos.getY()));

				String w1="2900",w2 ="6925" ,h1="900" ,h2="16467";

				String description = myDevcie.getDescription();
				if(description != null){
					String data[] = description.split(",");
					for(int index=0;index<data.length;index++){
						if(index == 0&&data[index] != null){
							w1 = data[0].trim();
						}

						if(index == 1&&data[index] != null){
							h1 = data[1].trim();
						}

						if(index == 2&&data[index] != null){
							w2 = data[index].trim();
						}

						if(index == 3&&data[index] != null){
							h2 = data[index].trim();
						}
					}
				}

				// Maps device coordinates to cabinet units by the ratios w1/w2 and h1/h2. Example:
				// with the defaults, x 6925 maps to 2900 units, and at a scale of 1/3 the marker
				// moves about 967 px right.
				float x=(float)pos.getX()*Util.StringToInt(w1)/Util.StringToInt(w2);
				float y=(float)pos.getY()*Util.StringToInt(h1)/Util.StringToInt(h2);

				float yi=0;


				// Uses the same base as onCreateView, with the marker's top at 10 minus the box
				// height, then adds the scaled y.
				yi=10-switchBoxImageHeight + y*switchBoxImageScale;

				signImageView.setTranslationX(-10+x*switchBoxImageScale);

				signImageView.setTranslationY(yi);
			}

			mPlayerView.postInvalidate();
		}
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceAppMeidaActionResponse(lbrReceAppMediaActionResponse receAppMediaActionResponse) {
		// Stays 1 when cameraindex is missing or not numeric. It matters only for stop_media
		// responses.
		int cameraIndex = 1;
		String json = receAppMediaActionResponse.getMessage();
		JSONObject mJsonObject;
		try {
			mJsonObject = new JSONObject(json);
			String did = mJsonObject.getString("did");
			if (!myDevcie.getDid().equals(did)) {
				return;
			}
			String powerInfo = mJsonObject.getString("cameraindex");
			cameraIndex = Integer.parseInt(powerInfo);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (receAppMediaActionResponse.getAction().equals("start_media")) {
			if (200 == receAppMediaActionResponse.getCode()) {
				startMedia(receAppMediaActionResponse.getMessage());
				// isPlaying becomes true only after startMedia has opened the connection and
				// timer.
				isPlaying = true;
			} else if (1200 == receAppMediaActionResponse.getCode()) {
				// Codes 1200 and 400 show the server's message. Other codes do nothing.
				Util.showToast(getContext(), receAppMediaActionResponse.getMsg());
			} else if (400 == receAppMediaActionResponse.getCode()) {
				Util.showToast(getContext(), receAppMediaActionResponse.getMsg());
			}
		} else if (receAppMediaActionResponse.getAction().equals("stop_media")) {
			if (isPlaying) {
				// A stop for a different camera of the same device leaves the current stream
				// running.
				if (mCameraIndex == cameraIndex) {
					CloseVideo();
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceNoticeToApp(lbrReceNoticeToApp receNoticeToApp) {
		if (receNoticeToApp.getAction().equals("report")) {
			String json = receNoticeToApp.getMessage();
			DisplayMetrics dm = new DisplayMetrics();
			Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			display.getMetrics(dm);
			// Report lines are capped at half the screen width.
			int maxWidthValue = dm.widthPixels / 2;
			try {
				JSONObject stringJson = new JSONObject(json);
				// The incoming did is upper-cased before comparison, so device dids are expected
				// to be upper-case.
				if (!stringJson.getString("did").toUpperCase().equals(myDevcie.getDid()))
					return;
				String sn = stringJson.getString("sn");
				String name = stringJson.getString("name");
				String type = stringJson.getString("type");
				String error = stringJson.getString("error");
				String list = stringJson.getString("list");
				resultTitle = name + "  " + type + "       sn: " + sn;
				resultList.clear();

				// A non-empty error replaces the whole report with one line. Codes "0" and "1" get
				// fixed texts, and any other value is shown as it is.
				if (error != null && error.length() != 0) {
					TextView errorT = new TextView(getContext());
					errorT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					if (error.equals("0")) {
						errorT.setText("识别算法错误");
					} else if (error.equals("1")) {
						errorT.setText("没有发现检测目标");
					} else {
						errorT.setText(error);
					}
					errorT.setMaxWidth(maxWidthValue);
					resultList.add(errorT);
					return;
				}

				JSONArray detectItemJson = null;
				JSONObject jsonValue = null;
				List<JSONObject> jsonList = null;
				if (list != null && list.length() > 0) {
					detectItemJson = new JSONArray(list);
					jsonList = new ArrayList<JSONObject>();
					for (int i = 0; i < detectItemJson.length(); i++) {
						jsonList.add((JSONObject) detectItemJson.get(i));
					}
					// 按照idx进行排序
					Collections.sort(jsonList, new Comparator<JSONObject>() {
						@Override
						public int compare(JSONObject lhs, JSONObject rhs) {
							String idx_l = null, idx_r = null;
							try {
								idx_l = (String) lhs.get("idx");
								idx_r = (String) rhs.get("idx");
							} catch (Exception e) {
								e.printStackTrace();
							}
							// idx values are compared as strings, so "10" sorts before "2".
							return idx_l.compareTo(idx_r);
						}
					});
				}

				String res, idx, data, idxerror;
				TextView showText;
				if (jsonList != null && jsonList.size() > 0) {
					try {
						for (int i = 0; i < jsonList.size(); i++) {
							jsonValue = jsonList.get(i);
							idx = (String) jsonValue.get("idx");
							data = (String) jsonValue.get("data");
							idxerror = (String) jsonValue.get("idxerror");
							res = "";

							// A per-item error text takes the place of the formatted data.
							// Otherwise ItemDataMap formats the data, using the position's scale
							// when the sn matches a known position.
							if (idxerror != null && idxerror.length() != 0) {
								res = res + idxerror;
							} else {
								Position mPosition = myDevcie.getPositionBySn(sn);
								if (mPosition != null) {
									res = ItemDataMap.getInstance().getDataContent(idx, type, data, mPosition.getScale());
								} else {
									res = ItemDataMap.getInstance().getDataContent(idx, type, data, null);
								}
							}
							// Current and voltage reports also show the raw data after the
							// formatted value.
							if (type.equals(CellConst.TYPE_CURRENT) || type.equals(CellConst.TYPE_VOLT)) {
								res = res + "  ------  " + data;
							}
							showText = new TextView(getContext());
							showText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
							showText.setText(res);
							showText.setMaxWidth(maxWidthValue);
							resultList.add(showText);
						}
					} catch (Exception e) {
						// If any item fails to parse, one format-error line is added after the
						// lines already built.
						e.printStackTrace();
						showText = new TextView(getContext());
						showText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
						showText.setText("detectItemJson格式错误！");
						showText.setMaxWidth(maxWidthValue);
						resultList.add(showText);
					}
				} else {
					showText = new TextView(getContext());
					showText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					showText.setText("jsonList里没有值！");
					showText.setMaxWidth(maxWidthValue);
					resultList.add(showText);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	byte[] Bitmap2Bytes(Bitmap b) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect on the output.
		b.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public String getDevName(){
		return myDevcie.getName();
	}

}
