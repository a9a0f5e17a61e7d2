/*
 * Handles clicks on one position row of a device, choosing by view id: remove the position on the
 * device, open coordinate editing, or open renaming. The device and Position are fixed at
 * construction and supply the did and sn that every branch uses.
 */
package device.DeviceSwichBox;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import lbr.core.JFrame;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrActionDelLocation;
import lbr.protocalSend.lbrSendAppActionRequest;

public class LocationSetListener implements View.OnClickListener {

	private IPDevice mDevice;
	private Position mPosition;
	private Activity mActivity;

	public LocationSetListener(Activity activity, IPDevice device,
			Position position) {
		mActivity = activity;
		mDevice = device;
		mPosition = position;
	}

	@Override
	public void onClick(View v) {
		try {

			// Any exception in a branch, such as a non-numeric coordinate, is only printed, so a
			// click never crashes the UI.
			switch (v.getId()) {
			case R.id.deleteButton:
				// 删除功能
				lbrActionDelLocation actionDelLocation = new lbrActionDelLocation();

				String did = mDevice.getDid();
				actionDelLocation.setDid(did);
				actionDelLocation.setSn(mPosition.getSn());
				// The did and sn are serialized with the shared Gson instance and sent as the
				// "location_remove" action payload.
				String actionData = JFrame.sGson.toJson(actionDelLocation);

				lbrSendAppActionRequest sendAppActionRequest = new lbrSendAppActionRequest(
						"location_remove", null, actionData);
				lbrSendHandle.getInstance().sendAppActionRequest(did,
						sendAppActionRequest);

				break;
			case R.id.imageButton:
				// 设置坐标
				Intent intentSwichBox = new Intent(mActivity,
						LocationSetActivity.class);
				intentSwichBox.putExtra("IPDEVICE_DID", mDevice.getDid());
				intentSwichBox.putExtra("POSITION_SN", mPosition.getSn());
				// The editor is started before the coordinates are parsed, so a parse failure
				// still leaves it open but sends no location request.
				mActivity.startActivity(intentSwichBox);

				// The cast to short keeps only the low 16 bits, so "70000" becomes 4464.
				short pointx = (short) Integer.parseInt(mPosition.getPointx());

				short pointy = (short) Integer.parseInt(mPosition.getPointy());

				lbrSendHandle.getInstance().sendAppLocationRequest(
						mDevice.getDid(), pointx, pointy);

				break;
			case R.id.layoutItem:
				
				Intent positionIntent = new Intent(mActivity,
										PositionNameSaveActivity.class);
				positionIntent.putExtra("IPDEVICE_DID", mDevice.getDid());
				positionIntent.putExtra("POSITION_SN", mPosition.getSn());
				mActivity.startActivity(positionIntent);
				
				
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
