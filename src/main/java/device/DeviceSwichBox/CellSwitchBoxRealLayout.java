/*
 * Draws one switch cabinet into a single bitmap and shows it in an ImageView. initRealDraw sizes
 * and picks a background picture, then paints the cabinet's background elements and every position
 * image onto it through mCanvas. refreshPositionData repaints one position with new values. A
 * timer repaints the earth-detect positions in the flash list so their lamp alternates: the timer
 * thread only toggles a flag and posts a message, and the handler does the painting. setCabinet
 * must come before initRealDraw, and initRealDraw before any redraw, because every draw writes to
 * mCanvas and reads mScale.
 */
package device.DeviceSwichBox;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.Util;

import brireNor.bean.CabinetBackElements;

public class CellSwitchBoxRealLayout extends LinearLayout {

	/**
	 * Private copy owned by this view; setCabinet creates it once and then refreshes it from each
	 * cabinet passed in.
	 */
	private SwitchCabinet myCabinet = null;
	private Context mContext = null;
	/* 画笔 */
	private final Paint mPaint = new Paint();
	/**
	 * Scaled background that all drawing goes onto; the ImageView is pointed at it again after
	 * each paint.
	 */
	public Bitmap mBackBitmap = null;
	private Canvas mCanvas = null;   //画布
	/**
	 * Pixels per cabinet unit, set by initRealDraw; every element and position coordinate and size
	 * is multiplied by it.
	 */
	private float mScale;    //比例

	/**
	 * Filled by drawPositionImage and drawPositionImageBySn; getPosition searches it, so it is
	 * null until one of them has run.
	 */
	private ArrayList<Position> positionListSigle = null;
	/**
	 * Positions repainted by the flash timer; read once at the end of initRealDraw.
	 */
	private ArrayList<Position> positionListFlash = null;
	private ArrayList<BackgroundElement> backElementListSigle = null;
	private Timer ledFlashTimer = null;

	private View mainView;
	private TextView realImageTitle;  //标题
	private ImageView mSwitchBoxBackImage;   //图片
	/**
	 * Created in the constructor, so it is bound to the looper of the thread that builds the view;
	 * the timer task posts here so painting happens on that thread.
	 */
	private Handler mHandler;   // 定义UI主线程的Handler变量

	private RealDataPageSwitchBoxExFragment mRealDataPageSwitchBoxExFragment = null;

	/**
	 * Set only in landscape by initRealDraw: twice the page height divided by the fitted cabinet
	 * height.
	 */
	public float ratio = 1;
	public CellSwitchBoxRealLayout(Context context) {

		this(context, null);
	}

	public CellSwitchBoxRealLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CellSwitchBoxRealLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		this.mContext = context;

		//LayoutParams布局属性 matcn_parent(这个控件的尺寸是由他的父控件决定)&warp_content(这个控件的尺寸又它想显示的尺寸决定)
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 17);

		// The inflated layout is attached with the weighted params built just above.
		mainView = (View) this.inflate(context, R.layout.module_swichbox_realdata, null);

		this.addView(mainView, param);

		/* 获得窗口的高度、宽度：单位 像素 */
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		Display d = wm.getDefaultDisplay(); 
		d.getMetrics(dm);
		// Screen size in pixels; only the width is used, to make the image as wide as the screen
		// in portrait.
		int height = dm.heightPixels;
		int width = dm.widthPixels;

		realImageTitle = (TextView) findViewById(R.id.realImageTitle);
		mSwitchBoxBackImage = (ImageView) findViewById(R.id.realDataBackImage);
		// CENTER shows the bitmap unscaled, so the pixel size chosen in initRealDraw is its size
		// on screen.
		mSwitchBoxBackImage.setScaleType(ScaleType.CENTER);

		int orientation = this.getResources().getConfiguration().orientation;
		// Landscape hides the title and lets the image wrap its bitmap; any other orientation
		// value keeps the layout's own params.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			realImageTitle.setVisibility(TextView.GONE);
			mSwitchBoxBackImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			mSwitchBoxBackImage.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
		}

		/* 处理闪灯消息的handle */
		mHandler = new Handler(){
			// Message code 0 means lamp off, any other code lamp on.
			public void handleMessage(Message msg) {				
				boolean enable = true;
				if (msg.what == 0) {
					enable = false;
				}
				refreshFlashPositionData(enable);
			}
		};
	}

	/**
	 * Runs on the Timer thread: flips isLedOn between 0 and 1 and hands the new value to the
	 * handler as the message code.
	 */
	class ledFlashTimerHandle extends TimerTask {
		@Override
		public void run() {

			if (isLedOn == 0) {
				isLedOn = 1;
			} else {
				isLedOn = 0;
			}
			Message msg = mHandler.obtainMessage(isLedOn);
			// 发送消息到UI线程
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 启动一个间隔2秒的循环定时器，不断刷新闪灯状态
	 */
	public void startLedFlashTimer() {
		// Reuses an existing Timer; after stopLedFlashTimer a fresh one is made, since a cancelled
		// Timer accepts no new tasks.
		if (ledFlashTimer == null) {
			ledFlashTimer = new Timer();
		}
		// First toggle after 1 s, then every 2 s, so each lamp state lasts 2 s.
		ledFlashTimer.schedule(new ledFlashTimerHandle(), 1000, 2000);
	}

	/**
	 * 停止闪灯刷新定时器
	 */
	public void stopLedFlashTimer() {
		if (ledFlashTimer != null) {
			// cancel drops every task scheduled on this timer; clearing the field lets
			// startLedFlashTimer build a new one.
			ledFlashTimer.cancel();
			ledFlashTimer = null;
		}
	}

	/**
	 * 设置RealDataPageSwitchBoxExFragment用于刷新
	 * @param fragment
	 */
	public void setRealDataPageSwitchBoxExFragment(RealDataPageSwitchBoxExFragment fragment) {
		mRealDataPageSwitchBoxExFragment = fragment;
	}

	public void setCabinet(SwitchCabinet cabinet) {
		// The index and id given to the constructor come from the first cabinet passed; later
		// calls only copy the model into the existing object.
		if (myCabinet == null) {
			myCabinet = new SwitchCabinet(cabinet.getIndex(), cabinet.getCabinetId());
		}
		myCabinet.cloneModel(cabinet);
	}
	/**
	 * Requires setCabinet first, because myCabinet is null before that.
	 */
	public int getCabinetIndex() {
		return myCabinet.getIndex();
	}

	public SwitchCabinet getCabinet() {
		return this.myCabinet;
	}

	public void setPageTitle(String pageTitle) {
		realImageTitle.setText(pageTitle);
	}

	public void initRealDraw(int myCanvasWidth, int realPageMaxWidth, int realPageMaxHeight) {

		// Without both dimensions nothing is sized or drawn, and mCanvas stays unset.
		if (myCabinet.getWidth() == null || myCabinet.getHeight() == null) {
			return;
		}

		/* 背景图片的宽和高 */
		float mOldBitmapWidth = 0.0f;
		float mOldBitmapHeight = 0.0f;
		int orientation = this.getResources().getConfiguration().orientation;
		// Landscape fits the cabinet into a bitmap twice the page height. Example: page 800 by
		// 600, canvas width 400, cabinet 430 by 2000. fWidth = 800/400*430 = 860 and fHeight =
		// 4000. 860 exceeds 600/2000*430 = 129, so fHeight becomes 600 and ratio = 1200/600 = 2.
		// The bitmap is 258 by 1200 and mScale = 0.6.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			float fWidth = ((float)realPageMaxWidth)/myCanvasWidth * Util.StringToInt(myCabinet.getWidth());
			float fHeight = fWidth/Util.StringToInt(myCabinet.getWidth()) * Util.StringToInt(myCabinet.getHeight());
			if(fWidth > ((float)realPageMaxHeight)/Util.StringToInt(myCabinet.getHeight()) * Util.StringToInt(myCabinet.getWidth())){
				fHeight = ((float)realPageMaxHeight);
			}
			ratio = 2 * ((float)realPageMaxHeight)/fHeight;
			mOldBitmapWidth = 2 * ((float)realPageMaxHeight)/Util.StringToInt(myCabinet.getHeight()) * Util.StringToInt(myCabinet.getWidth());
			mOldBitmapHeight = 2 * realPageMaxHeight;
			mScale = ((float)realPageMaxHeight) * 2 /Util.StringToInt(myCabinet.getHeight());

		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// vertical condition 
			mOldBitmapWidth = realPageMaxWidth ;
			// Portrait fills the page width and keeps the cabinet's aspect ratio. A page width of
			// 1080 with a cabinet of 430 by 2000 gives a bitmap of about 1080 by 5023 and mScale
			// of about 2.51.
			mOldBitmapHeight = mOldBitmapWidth / Util.StringToInt(myCabinet.getWidth()) * Util.StringToInt(myCabinet.getHeight());
			mScale = mOldBitmapWidth / Util.StringToInt(myCabinet.getWidth());
		}
		// Default picture, kept when none of the branches below replaces it.
		Bitmap myBackBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.switchboxbackimage310_1)).getBitmap();


		CabinetBackElements mCabinetBackElements = CabinetBackElements.getInstance();
		// A custom image registered for this cabinet id wins and is decoded from the cabinetImage
		// folder on external storage. Otherwise ids 0 to 3, then width 430, pick a built-in
		// picture.
		if (mCabinetBackElements.getCabinetImageHashMap().containsKey(myCabinet.cabinetId)) {
			String path = Environment.getExternalStorageDirectory().getPath() + "/zaldavia/cabinetImage/";
			CabinetBackElements mCabinetBackElements1 = CabinetBackElements.getInstance();
			String name = (String) mCabinetBackElements1.getCabinetImageHashMap().get(myCabinet.cabinetId);
			myBackBitmap = BitmapFactory.decodeFile(path + name);
		} else if (myCabinet.cabinetId.equals("0")) {
			myBackBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.switchboxbackimage430_1)).getBitmap();
		} else if (myCabinet.cabinetId.equals("1")) {
			myBackBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.switchboxbackimage430_2)).getBitmap();
		} else if (myCabinet.cabinetId.equals("2")) {
			myBackBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.switchboxbackimage310_1)).getBitmap();
		} else if (myCabinet.cabinetId.equals("3")) {
			myBackBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.switchboxbackimage430_1)).getBitmap();
		} else if (myCabinet.getWidth().equals("430")) {
			myBackBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.switchboxbackimage430_1)).getBitmap();
		}

		// Bitmap.createScaledBitmap rejects a zero width or height, so both sizes are raised to at
		// least one pixel.
		if (mOldBitmapWidth < 1) mOldBitmapWidth = 1;
		if (mOldBitmapHeight < 1) mOldBitmapHeight = 1;
		// decodeFile returns null when the stored image is missing or unreadable; the built-in
		// picture is then chosen by cabinet width, with 310 as the default.
		if (null == myBackBitmap) {
			if (myCabinet.getWidth().equals("430")) {
				myBackBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.switchboxbackimage430_1)).getBitmap();
			} else if (myCabinet.getWidth().equals("310")) {
				myBackBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.switchboxbackimage310_1)).getBitmap();
			} else {
				myBackBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.switchboxbackimage310_1)).getBitmap();
			}
		}
		/* 根据屏幕信息初始化背景图片 */
		mBackBitmap = Bitmap.createScaledBitmap(myBackBitmap, (int) mOldBitmapWidth,
				(int) mOldBitmapHeight, true);
		/* 创建画布 */
		mCanvas = new Canvas(mBackBitmap);

		/* 绘制背景元素 */
		backElementListSigle = myCabinet.getElementlist();
		// Background elements are painted first, so the position images drawn next lie on top of
		// them.
		if (backElementListSigle != null) {
			for (BackgroundElement ele : backElementListSigle) {
				realDrawElement(ele);
			}
		}
		drawPositionImage();

		// Read after drawing, so refreshFlashPositionData does nothing until initRealDraw has
		// completed.
		positionListFlash = myCabinet.getFlashPositionList();
	}

	/**
	 * 在背景上绘制全部点位
	 */
	public void drawPositionImage() {
		// Rebuilds each position image from its detect items as idx/data JSON pairs; when a
		// position has no items, datalist stays null and is passed on as null.
		positionListSigle = myCabinet.getPositionList();
		if (positionListSigle != null) {
			for(Position p : positionListSigle){
				/* 绘制图元素 */
				JSONArray datalist = null;
				ArrayList<DetectItem> dataList = p.getDetectItemList();
				if (dataList.size() > 0) {
					datalist = new JSONArray();
				}
				for(DetectItem d : dataList) {
					try {
						JSONObject mDataItem = new JSONObject();
						mDataItem.put("idx", d.getIdx());  
						mDataItem.put("data", d.getData());
						datalist.put(mDataItem);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				p.getType();
				// The requested size is the position's own size in cabinet units times mScale, the
				// same box realDrawImage paints into.
				Bitmap bitmap1 = LocationImageCell.getBitbmp(mContext, p, datalist, Util.StringToInt(p.getWidth())* mScale,  Util.StringToInt(p.getHeight())* mScale);
				this.realDrawImage(bitmap1, p);
			}
		}
	}

	/**
	 * 在背景上绘制指定编号的点位
	 */
	public void drawPositionImageBySn(String sn) {
		positionListSigle = myCabinet.getPositionList();
		if (positionListSigle != null) {
			for(Position p : positionListSigle){
				// Only positions whose sn matches are redrawn; if several share the sn, each one
				// is repainted.
				if (!p.sn.equals(sn)) continue;
				/* 绘制图元素 */
				JSONArray datalist = null;
				ArrayList<DetectItem> dataList = p.getDetectItemList();
				if (dataList.size() > 0) {
					datalist = new JSONArray();
				}
				for(DetectItem d : dataList) {
					try {
						JSONObject mDataItem = new JSONObject();
						mDataItem.put("idx", d.getIdx());  
						mDataItem.put("data", d.getData());
						datalist.put(mDataItem);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				p.getType();
				Bitmap bitmap1 = LocationImageCell.getBitbmp(mContext, p, datalist, Util.StringToInt(p.getWidth())* mScale,  Util.StringToInt(p.getHeight())* mScale);
				Log.d("box", Thread.currentThread().getStackTrace()[2].getMethodName()+" "+Thread.currentThread().getStackTrace()[2].getLineNumber()
						+" index = "+p.index + " sn"+p.getSn()+" type = "+p.type+" x "+p.pointx+" y "+p.pointy);
				this.realDrawImage(bitmap1, p);
			}
		}
	}

	/**
	 * Paints an element picture into its scaled box and recycles it, so the caller must not use
	 * that bitmap afterwards.
	 */
	private void elementDrawImage(Bitmap bitmap1, BackgroundElement element) {
		float mBackImageX = element.getIntPointX() * mScale;
		float mBackImageY = element.getIntPointY() * mScale;
		float mBackImageW = element.getIntWidth() * mScale;
		float mBackImageH = element.getIntHeight() * mScale;
		if (bitmap1 != null) {
			RectF rect = new RectF(mBackImageX, mBackImageY, mBackImageX + mBackImageW,
					mBackImageY + mBackImageH);
			mCanvas.drawBitmap(bitmap1, null, rect, null);
			bitmap1.recycle();
			mSwitchBoxBackImage.setImageBitmap(mBackBitmap);
		}
	}

	private void realDrawImage(Bitmap bitmap1, Position position) {
		// Offsets and sizes are cabinet units turned into pixels by mScale, the same as in
		// elementDrawImage.
		float mBackImageX = Util.StringToInt(position.getOffsetx()) * mScale;
		float mBackImageY = Util.StringToInt(position.getOffsety()) * mScale;
		float mBackImageW = Util.StringToInt(position.getWidth()) * mScale;
		float mBackImageH = Util.StringToInt(position.getHeight()) * mScale;
		// A null bitmap paints nothing; after drawing, the source is recycled and the ImageView
		// gets mBackBitmap again so the change shows.
		if (bitmap1 != null) {
			RectF rect = new RectF(mBackImageX, mBackImageY, mBackImageX + mBackImageW,
					mBackImageY + mBackImageH);
			mCanvas.drawBitmap(bitmap1, null, rect, null);
			bitmap1.recycle();
			mSwitchBoxBackImage.setImageBitmap(mBackBitmap);
		}
	}

	/**
	 * 绘制矩形
	 */
	private void realDrawRect(int X, int Y, int R, int B) {
		// A new Paint per call keeps the red 5 px stroke local to this method.
		Paint mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(5);
		//绘制矩形 left,top,right,bottom
		mCanvas.drawRect(X, Y, R, B, mPaint);
		mSwitchBoxBackImage.setImageBitmap(mBackBitmap);
	}

	/**
	 * 绘制线条
	 */
	private void realDrawLine(int X, int Y, int R, int B,int W, int color) {
		Paint mPaint = new Paint();
		// A width of zero or less becomes 1 px. realDrawElement passes the element's scaled radius
		// here, so a line with radius 0 is drawn 1 px wide.
		if (W <= 0) W = 1;
		mPaint.setColor(color);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(W);    //int 粗细 
		//绘制线条 X,Y,R,B  从坐标点(X,Y)到坐标点(R,B)
		mCanvas.drawLine(X, Y, R, B, mPaint);
		mSwitchBoxBackImage.setImageBitmap(mBackBitmap);
	}

	/**
	 * 绘制红色线条
	 * @param X
	 * @param Y
	 * @param R
	 * @param B
	 * @param W
	 */
	private void realDrawRedLine(int X, int Y, int R, int B, int W) {
		realDrawLine(X,Y,R,B,W,Color.RED);
	}

	/**
	 * 绘制黑色线条
	 * @param X
	 * @param Y
	 * @param R
	 * @param B
	 * @param W
	 */
	private void realDrawBlackLine(int X, int Y, int R, int B, int W) {
		realDrawLine(X,Y,R,B,W,Color.BLACK);
	}

	/**
	 * 绘制圆
	 * @param X 
	 * @param Y
	 * @param R 半径
	 */
	private void realDrawCircle(int X, int Y, int R) {
		Paint mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(5);
		//绘制圆半径
		mCanvas.drawCircle(X, Y, R, mPaint);
		mSwitchBoxBackImage.setImageBitmap(mBackBitmap);
	}

	/**
	 * Linear search for the first position whose sn equals targetSn; returns null for a null or
	 * unmatched sn. Needs positionListSigle, which the draw methods fill.
	 */
	public Position getPosition(String targetSn) {
		if (targetSn == null) return null;
		Position result = null;
		for(Position m : this.positionListSigle) {
			if (targetSn.equals(m.getSn())) {
				result = m;
				break;
			}
		}
		return result;
	}

	public void refreshPositionData(String sn, JSONArray datalist) {
		Position position = getPosition(sn);
		if (position != null) {
			try {
				ArrayList<DetectItem> ditems = position.getDetectItemList();
				// Each incoming idx updates the first detect item with the same idx, and unknown
				// idx values are skipped. A missing key or a non-string value throws, is caught
				// below and ends the loop, but the position is still redrawn.
				for (int i = 0; i < datalist.length(); i ++) {
					JSONObject jobj = datalist.getJSONObject(i);
					String didx = (String)jobj.get("idx");
					String dval = (String)jobj.get("data");

					for (int j = 0; j < ditems.size(); j++) {
						DetectItem ditem = ditems.get(j);                   
						if (ditem.idx.equals(didx)){
							ditem.setData(dval);
							break;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			Bitmap bitmap = null;
			// The incoming datalist is passed as it is, rather than a list rebuilt from all detect
			// items as drawPositionImage does.
			bitmap = LocationImageCell.getBitbmp(mContext, position, datalist, Util.StringToInt(position.getWidth())* mScale,  Util.StringToInt(position.getHeight())* mScale);
			this.realDrawImage(bitmap, position);
		}
	}
	/**
	 * Lamp phase shared with the timer task: 0 off, 1 on.
	 */
	int isLedOn = 0;

	/**
	 * Only earth-detect positions in the flash list are repainted with the lamp state. In
	 * landscape the fragment is also asked to redraw once its activity exists, once for each such
	 * position.
	 */
	public void refreshFlashPositionData(boolean isLedOn) {
		if (positionListFlash!= null && positionListFlash.size() > 0) {
			for (Position position : positionListFlash) {
				if (position.getType().equals(CellConst.TYPE_EARTH_DETECT)) {
					Bitmap bitmap = null;
					bitmap = LocationImageCell.getFlashBitbmp(mContext, position, isLedOn, Util.StringToInt(position.getWidth())* mScale,  Util.StringToInt(position.getHeight())* mScale);
					this.realDrawImage(bitmap, position);
					if (mRealDataPageSwitchBoxExFragment != null) {
						int orientation = this.getResources().getConfiguration().orientation;
						if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
							if (mRealDataPageSwitchBoxExFragment.isActivityCreated) {
								mRealDataPageSwitchBoxExFragment.drawSwitchBox(orientation);
							}
						}
					}

					if (isLedOn) {
						mHandler.obtainMessage(0);
					}
				}
			}
		}
	}

	private void realDrawElement(BackgroundElement ele) {
		String type = ele.getElementType();
		// Element geometry is scaled by mScale and cut to whole pixels; lines use width and height
		// as the end offset and the radius as stroke width.
		int mBackImageX = (int) (ele.getIntPointX() * mScale);
		int mBackImageY = (int) (ele.getIntPointY() * mScale);
		int mBackImageW = (int) (ele.getIntWidth() * mScale);
		int mBackImageH = (int) (ele.getIntHeight() * mScale);
		int mBackImageR = (int) (ele.getIntRadius() * mScale);
		if (type.equals(CellConst.ELEMENT_RECT)) {
			this.realDrawRect(mBackImageX, mBackImageY, mBackImageX + mBackImageW,
					mBackImageY + mBackImageH);
		} else if (type.equals(CellConst.ELEMENT_LINERED)) {
			this.realDrawRedLine(mBackImageX, mBackImageY, mBackImageX + mBackImageW,
					mBackImageY + mBackImageH, mBackImageR);
		} else if (type.equals(CellConst.ELEMENT_LINEBLACK)) {
			this.realDrawBlackLine(mBackImageX, mBackImageY, mBackImageX + mBackImageW,
					mBackImageY + mBackImageH, mBackImageR);
		} else if (type.equals(CellConst.ELEMENT_CIRCLE)) {
			this.realDrawCircle(mBackImageX, mBackImageY, mBackImageR);
		} else if (type.equals(CellConst.ELEMENT_WINDOW_OPERATOR)
				|| type.equals(CellConst.ELEMENT_WINDOW_EARTH)
				|| type.equals(CellConst.ELEMENT_SWITCH_ENABLE)
				|| type.equals(CellConst.ELEMENT_CABINET_LOGO)
				|| type.equals(CellConst.ELEMENT_BUTTON_BLACK)
				|| type.equals(CellConst.ELEMENT_BUTTON_RED)
				|| type.equals(CellConst.ELEMENT_BUTTON_GREEN)
				|| type.equals(CellConst.ELEMENT_DOOR_LOCK)
				|| type.equals(CellConst.ELEMENT_FLAG_CAP)
				|| type.equals(CellConst.ELEMENT_FLAG_GROUD)
				|| type.equals(CellConst.ELEMENT_FLAG_LINEGROUD)
				|| type.equals(CellConst.ELEMENT_LINE_CAP)) {
			// Picture-type elements supply their own bitmap, which elementDrawImage recycles after
			// painting; any type not listed here draws nothing.
			this.elementDrawImage(ele.getBitbmp(mContext), ele);
		}
	}
}
