/*
 * Runs the privacy and permission steps before the game starts. showPrivacy resolves a numeric
 * package ID and checks permissions directly if no dialog is shown. When the permission task
 * finishes, it opens AppActivity and closes itself.
 */
package com.ys.ktby.quick;

import android.content.Intent;

import com.ys.uitls.GameHelper;
import com.ys.uitls.plugin.QequestPermissionAcitivity;

public class CheckPermissionAcitivity extends QequestPermissionAcitivity {
	public CheckPermissionAcitivity() {
		super();
		setNeedShowPrivacy(true);

	}
	@Override
	public void onQequestPermissionTaskFinish() {
		Intent intent = new Intent(this, AppActivity.class);
		this.startActivity(intent);
		this.finish();
	}

	@Override
	public void showPrivacy() {
		String strGamePackID=GameHelper.getMeta_Application(this, "game_packageID", "quicksdk_game_packageID");

		if(strGamePackID==null)
		{
			strGamePackID="913";

		}
		else{
			try
			{
				// Parsed only to confirm the ID is numeric; any failure, including overflow,
				// resets it to the fallback.
				Integer.parseInt(strGamePackID);
			}catch (Exception e)
			{
				strGamePackID="913";
			}
		}
		
		if(!this.showPrivacyDialogEx("privacyInfo.json",strGamePackID))
		{
			  this.checkAllPermissions();
		}
		
	}

}
