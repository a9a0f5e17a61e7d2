/*
 * Draws a horizontal timeline of recorded files between a query start and end time: each file is a
 * filled bar followed by a lighter bar for the gap after it, scaled to the view width.
 * initRectangleFence stores a copy of the record list, the two times and a padded origin, then
 * calcuateFileBarWidth builds fenceNumber+1 FileBars, where slot 0 stands for the gap before the
 * first file. onDraw recomputes the bars on every pass, because positions depend on getWidth and
 * getHeight, which are only known after layout. The selection methods map a time, a tap point or a
 * neighbour to bar index i and return record i-1. Calculation, drawing and some lookups hold
 * fileBarsLock.
 */
package brireNor.subView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.zaldavia.control.R;

import quavaVia.IpcamRecordFileInfo;
import quavaVia.RecordInfo;

import java.text.SimpleDateFormat;

import brireNor.fragment.ReplayFragment;

/**
 *第一步：根据文件个数来申请文件个数加一个存放结构的数据  
 *第二步：利用已有的数据，得到每个文件的开始时间（相对于查询的开始时间）、持续时间、空隙时间
 *第三步: 根据得到的开始时间、持续时间、空隙时间所占比值（相对于查询的时间），求出所占view宽度对应的比值，得到barWidth,intervalWidth
 *第四步：利用第三步得到barWidth,intervalWidth依次进行绘图 
 */
public class RectangleFenceView extends View {

	private IpcamRecordFileInfo ipcamRecordFileInfo;
	/**
	 * Pixel gap between a bar's right edge and its gap bar; 0 makes the gap start exactly where
	 * the file ends.
	 */
	private final int FENCEINTERVAL = 0;// 间隔宽度
	/**
	 * Added once to the origin x and subtracted twice from the width, so bars stay 6 px inside
	 * each edge.
	 */
	private final int PADDING = 6;// 一个距离屏幕的边距
	/**
	 * Bar height in pixels, centred vertically in the view.
	 */
	private final int HEIGHT = 100;
	private Paint paint;
	//已有文件的数目
	private int fenceNumber;//文件个数
	// 文件开始时间（指自然时间）
	private long startTime;
	// 文件结束时间（指自然时间）
	private long endTime;
	private Activity activity;
	private ReplayFragment replayFragment;
	private Point startPoint;
	private int xWidth;
	// 设置文件条的结构体数组
	private FileBars filebars[];
	/**
	 * The pixel width that the query span is scaled onto, equal to the view width minus 12.
	 */
	float validScreenWidth;
	private final Object fileBarsLock = new Object();
	private int eventFileColor;
	private int continueFileColor;

	/**
	 * The selected bar; null until a setCurrentFile call matches a file, and getNextFile and
	 * getPreFile return null while it is null.
	 */
	private FileBars currentFile;

	public RectangleFenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		fenceNumber = 0;// 暂定初始值（根据后台传输的fenceNumber来确定）
		activity = null;
		replayFragment = null;
		startPoint = new Point(0, 0);
		// Needed so onDraw is actually invoked for this View.
		setWillNotDraw(false);// 将重写draw，为了重画fileBars
	}
	/**
	 * 影响因素：
	 * 1、ipcamRecordFileInfo的size
	 * 2、视图总宽度xWidth
	 * 3、放大镜的起始坐标startPoint 
	 * 4、开始时间，结束时间的值
	 * @param replayFragment
	 * @param _ipcamRecordFileInfo  IPC返回的录像文件信息
	 * @param startPoint 查询条起始点坐标
	 * @param startTime 起始时间
	 * @param endTime 结束时间
	 */
	public void initRectangleFence(ReplayFragment replayFragment,
			IpcamRecordFileInfo _ipcamRecordFileInfo, Point startPoint,
			String startTime, String endTime) {

		// A clone is stored and the count is taken under the lock, so a redraw never sees a list
		// and count that disagree.
		synchronized (fileBarsLock) {
			this.ipcamRecordFileInfo = _ipcamRecordFileInfo == null ? null
					: (IpcamRecordFileInfo) _ipcamRecordFileInfo.clone();
			this.fenceNumber = _ipcamRecordFileInfo == null ? 0
					: _ipcamRecordFileInfo.getRecordInfoListSize();
		}
		this.replayFragment = replayFragment;
		// replayFragment must be non-null and attached, because its activity supplies the bar
		// colours below.
		this.activity = replayFragment.getActivity();
		this.startPoint = startPoint;
		// This shifts the caller's own Point object right by PADDING.
		this.startPoint.x = this.startPoint.x + PADDING;
		this.startTime = strTimeToLong(startTime);
		this.endTime = strTimeToLong(endTime);

		eventFileColor = this.activity.getResources().getColor(
				R.color.event_file_wwAlarm_blue);
		continueFileColor = this.activity.getResources().getColor(
				R.color.file_continue);
		calcuateFileBarWidth();
		postInvalidate();// 请求重绘
	}

	/**
	 * 书写日期对应的秒值，解析失败返回0
	 * 
	 * @example yyyy-MM-dd HH:mm:ss
	 * @return 秒值
	 */
	public long strTimeToLong(String time) {
		// Returns epoch seconds in the default time zone; null or text not in this pattern gives
		// 0.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long lTime = 0;
		try {
			lTime = format.parse(time).getTime() / 1000;
		} catch (Exception e) {
		}
		return lTime;
	}

	/**
	 * 1、根据录像文件个数fenceNumber建立fenceNumber+1个FileBars
	 * 2、计算每个FileBars的开始位置、宽度和空隙宽度
	 * 3、找到每个FileBars结构的左上右下的坐标值，用于绘图
	 */
	public FileBars[] calcuateFileBarWidth() {
		synchronized (fileBarsLock) {
			try {
				// Slot 0 is the leading gap; slots 1..n hold the files in list order.
				this.filebars = new FileBars[fenceNumber + 1];//录像文件个数加一
				for (int i = 0; i < filebars.length; i++) {
					filebars[i] = new FileBars();
				}
				// With files present, slot 0's gap runs from the query start to the first file;
				// with none, it spans the whole query.
				if (filebars.length > 1) {
					// 第0个结构体表示开始时间到第一个文件之间的空隙
					RecordInfo recordInfo_tmp = this.ipcamRecordFileInfo
							.getRecordInfoByIndex(0);
					this.filebars[0].start = 0;
					this.filebars[0].barWidth = 0;
					this.filebars[0].interval = (int) (strTimeToLong(recordInfo_tmp
							.getStartTime()) - startTime);
					this.filebars[0].eventFlag = 0;
					this.filebars[0].isRealFile = false;
				} else if (filebars.length == 1) {
					this.filebars[0].start = 0;
					this.filebars[0].barWidth = 0;
					this.filebars[0].interval = (int) (endTime - startTime);
					this.filebars[0].eventFlag = 0;
					this.filebars[0].isRealFile = false;
				}
				for (int i = 0; i < filebars.length - 1; i++) {
					RecordInfo recordInfo_tmp = this.ipcamRecordFileInfo
							.getRecordInfoByIndex(i);
					// 自然时间起始和结束值
					long start = strTimeToLong(recordInfo_tmp.getStartTime());
					long end = strTimeToLong(recordInfo_tmp.getEndTime());

					// Both fields start as second offsets; start is later rescaled to pixels,
					// while startTime stays in seconds for exact matching in setCurrentFile and
					// getPointByStartTime.
					filebars[i + 1].start = start - startTime;
					filebars[i + 1].startTime = start - startTime;
					filebars[i + 1].barWidth = (int) (end - start);

					// The gap after a file runs to the next file's start, or to endTime after the
					// last file; overlapping files give a negative gap.
					if (i < filebars.length - 2) {
						RecordInfo recordInfo_tmp1 = this.ipcamRecordFileInfo
								.getRecordInfoByIndex(i + 1);
						filebars[i + 1].interval = (int) (strTimeToLong(recordInfo_tmp1
								.getStartTime()) - end);

					} else {
						filebars[i + 1].interval = (int) (endTime - end);
					}
					filebars[i + 1].eventFlag = (int) Integer.valueOf(
							recordInfo_tmp.getEventFlag()).longValue();
					filebars[i + 1].isRealFile = true;
					filebars[i + 1].fileIndex = recordInfo_tmp.getIndex();
				}
			} catch (Exception e) {
				// Any exception is caught and printed, and later slots keep their zero values but
				// are still scaled and drawn.
				e.printStackTrace();
			}
			
			// Example: a 3600 s query on a 600 px view gives 588 px to work with; a file starting
			// at 900 s and lasting 600 s maps to start round(588*900/3600)=147 and width
			// round(588*600/3600)=98.
			int wDistance = (int) (endTime - startTime);
			// 能使用的宽度
			xWidth = getScreenWidth();
			validScreenWidth = xWidth - PADDING * 2;
			for (int i = 0; i < filebars.length; i++) {
				// 计算各个的barWidth,IntervalWidth的大小,1表示最小值
				int barStart = Math
						.round(validScreenWidth * filebars[i].start / wDistance);
				int barWidth = Math.round(validScreenWidth
						* filebars[i].barWidth / wDistance);
				int intervalWidth = Math.round(validScreenWidth
						* filebars[i].interval / wDistance);
				filebars[i].start = barStart;
				// Slot 0 never draws a bar, and each real file gets at least 1 px so very short
				// files stay visible.
				filebars[i].barWidth = i == 0 ? 0 : ((barWidth > 0) ? barWidth + 0
						: 1);// 默认长度为0
				// Every gap gets one extra pixel, so there is at least 1 px of gap even where the
				// scaled gap rounds to 0.
				filebars[i].interval = intervalWidth + 1;
			}

			// Before layout getHeight() is 0 and the y values are off; the recompute in onDraw
			// replaces them.
			for (int i = 0; i < filebars.length; i++) {
				// 设置图形的左上角x坐标为起始坐标加上start
				filebars[i].setPointTopLeft(
						startPoint.x + (int) (filebars[i].start),
						startPoint.y + (getHeight() - HEIGHT) / 2);// getHeight()是在绘制完成才会有效
				filebars[i].setPointBottomRight(
						startPoint.x + (int) (filebars[i].start)
								+ filebars[i].barWidth,
						startPoint.y + (getHeight() - HEIGHT) / 2 + HEIGHT);
				// The stored slot number is what getNextFile and getPreFile step from.
				filebars[i].setIndext(i);
			}
		}
		return filebars;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 首先计算fileBars[]数组
		calcuateFileBarWidth();

		if (filebars == null) {
			return;
		}
		paint.setColor(0xff888888);
		paint.setStyle(Paint.Style.FILL);
		// 绘制文件条
		synchronized (fileBarsLock) {
			// Slot 0 has zero width, so only its gap bar shows.
			for (FileBars item : filebars) {
				paint.setColor(continueFileColor);
				canvas.drawRect(item.topleft.x, item.topleft.y,
						item.bottomRight.x, item.bottomRight.y, paint);

				// 绘制空隙文件条
				paint.setColor(0xffcccccc);
				canvas.drawRect(item.bottomRight.x + FENCEINTERVAL,
						item.topleft.y, item.bottomRight.x + FENCEINTERVAL
								+ item.interval, item.bottomRight.y, paint);

			}
		}
		// Called after the bars are drawn, so listeners adjust marks to the new positions.
		if (updateListener != null) {
			updateListener.updateUIByWidth();
		}

	}

	// 根据当前的currentFile属性，得到下一个或上一个文件
	public RecordInfo getNextFile() {
		if (currentFile == null) {
			return null;
		}
		// Bar index i maps to record i-1, because slot 0 has no record.
		int index = currentFile.index + 1;
		if (index < filebars.length) {
			currentFile = filebars[index];
			if (replayFragment != null) {
				
				replayFragment.setSelectedArrow(currentFile.topleft.x);
			}
			return ipcamRecordFileInfo.recordInfoList.get(index - 1);
		}
		return null;
	}

	public RecordInfo getPreFile() {
		if (currentFile == null) {
			return null;
		}
		int index = currentFile.index - 1;
		// The check index > 0 stops at the first file: calling this while on file 1 returns null
		// and leaves the selection unchanged.
		if (index > 0) {
			currentFile = filebars[index];
			if (replayFragment != null) {
				replayFragment.setSelectedArrow(currentFile.topleft.x);
			}
			return ipcamRecordFileInfo.recordInfoList.get(index - 1);
		} else {
			return null;
			
		}

	}

	/**
	 * 当播放线程发现文件播放完毕或者用户点击了下一个、上一个按钮时使用该方法获得当前播放的文件
	 * 
	 * @param StartTime
	 * @return
	 */
	public RecordInfo setCurrentFile(String StartTime) {
		// Matching is exact to the second, e.g. a file at 10:15:00 in a query from 10:00:00
		// matches the bar whose startTime is 900.
		long newStartTime = strTimeToLong(StartTime) - startTime;
		int i = 1;// 第0个结构体是一个空数据，值不应该在循环的范围内
		for (; i < filebars.length; i++) {
			if (newStartTime == filebars[i].startTime) {
				break;
			}
		}
		if (i < filebars.length) {
			currentFile = filebars[i];
			if (replayFragment != null) {
				replayFragment.setSelectedArrow(currentFile.topleft.x);
			}
			return this.ipcamRecordFileInfo.recordInfoList.get(i - 1);
		}
		return null;
	}

	// 根据点击位置，返回记录信息
	public RecordInfo setCurrentFileByPoint(Point point) {
		int index = getFileIndex(point);
		if (index > 0 && index < this.filebars.length) {
			currentFile = filebars[index];
			if (replayFragment != null) {
				replayFragment.setSelectedArrow(currentFile.topleft.x);
			}
			return this.ipcamRecordFileInfo.recordInfoList.get(index - 1);
		}
		return null;
	}

	// 找到点击坐标对应的文件结构下标
	public int getFileIndex(Point point) {
		// Only bars whose vertical band, widened by 10 px, contains y are considered; among them
		// the one with the nearest centre wins, and ties go to the later bar.
		int x = point.x;
		int y = point.y;
		int distance;
		// Starting the best distance at the view width means a tap farther than that from every
		// centre returns -1.
		int width = this.getScreenWidth();
		int index = -1;
		synchronized (fileBarsLock) {
			for (int i = 1; i < this.filebars.length; i++) {
				if (y > filebars[i].topleft.y - 10
						&& y < filebars[i].bottomRight.y + 10) {
					distance = Math.abs(x
							- (filebars[i].topleft.x + filebars[i].bottomRight.x) / 2);
					if (width >= distance) {
						width = distance;
						index = i;
					}
				}
			}
		}
		return index;
	}

	// 根据查询条上点对应的坐标得到，当前点和初始时间的差量
	public long getTimeSeconds(Point point) {

		// Maps pixels to seconds by simple proportion, using x as given: x=147 over 3600 s and 588
		// px gives 147*3600/588=900 s after startTime, with integer division truncating.
		long tempRange = this.endTime - this.startTime;
		return this.startTime + (long) point.x * (int) tempRange
				/ (int) this.validScreenWidth;

	}

	// 根录像文件结构数组,Point初始化为左上角的点，错误返回null
	public Point getPointByIndex(int index) {
		Point point = new Point();
		// index is a record index, so it reads bar index+1; an index past the last record returns
		// null.
		if (index + 1 >= this.filebars.length) {
			return null;
		}

		point.x = filebars[index + 1].topleft.x;
		point.y = filebars[index + 1].topleft.y;
		return point;
	}

	// 根据指定的开始时间轴的x坐标
	public Point getPointByStartTime(String startTime) {
		Point point = new Point();
		long newTime = strTimeToLong(startTime) - this.startTime;
		int i = 1;// 第0个结构体是一个空数据，值不应该在循环的范围内
		synchronized (fileBarsLock) {
			for (; i < filebars.length; i++) {
				if (newTime == filebars[i].startTime) {
					break;
				}
			}
			if (i < filebars.length) {
				point.x = filebars[i].topleft.x;
				point.y = filebars[i].topleft.y;
			} else {
				return null;
			}
		}
		return point;
	}

	// 返回录像文件的个数
	public int size() {
		// Excludes the leading gap slot, so this matches the number of files.
		return this.filebars == null ? 0 : this.filebars.length - 1;
	}

	/**
	 * This is the view's own width, which is 0 before layout.
	 */
	private int getScreenWidth() {
		return this.getWidth();// 这个可以获得子控件的

	}

	public void clearFileBars() {
	}

	/**
	 * One timeline slot: start, barWidth and interval hold seconds until calcuateFileBarWidth
	 * rescales them to pixels, while startTime stays in seconds.
	 */
	class FileBars {

		public Point topleft;
		public Point bottomRight;
		private int barWidth;
		private int interval;
		private long startTime;
		private long start;
		private int eventFlag;
		private int index;
		private String fileIndex;
		/**
		 * False only for slot 0, the leading gap.
		 */
		private boolean isRealFile;

		FileBars() {
			topleft = new Point(0, 0);
			bottomRight = new Point(0, 0);
		}

		public void setPointTopLeft(int x, int y) {
			topleft.set(x, y);
		}

		public void setPointBottomRight(int x, int y) {
			bottomRight.set(x, y);
		}

		public void setIndext(int i) {
			this.index = i;
		}

		public int getEventFlag() {
			return eventFlag;
		}

		/**
		 * This constructor leaves topleft and bottomRight null.
		 */
		FileBars(int _barWidth) {
			barWidth = _barWidth;

		}

	}

	/**
	 * 当结构改变时进行的回调接口，主要目的是重新调整mark位置
	 */
	public interface UpdateListener {
		/**
		 * Called at the end of every onDraw.
		 */
		public void updateUIByWidth();
	}

	private UpdateListener updateListener;

	public void setUpdateListener(UpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	/**
	 * 强制重画
	 */
	public void reDraw() {
		// postInvalidate may be called from a non-UI thread, and the redraw also recomputes the
		// bars.
		postInvalidate();
	}
}
