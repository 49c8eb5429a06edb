package com.elroro.meets;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.lanrino.utils.AppUtils;

class VerifyClickListener implements View.OnClickListener {
	final Verify verify;
	VerifyClickListener(Verify verify) {
		this.verify=verify;
	}
	
	@Override
	public void onClick(View v) {
		verify.code = verify.codeInput.getText().toString();
		verify.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		verify.aliasName = verify.aliasInput.getText().toString();
		verify.code = verify.codeInput.getText().toString();
		// Lengths use the trimmed alias. 3 characters or more with a code validates the code.
		// Under 3, including whitespace only, shows an alert. 3 or more with an empty code
		// subscribes directly.
		if(verify.aliasName == null || verify.aliasName.equals("")){
			AppUtils.showToast(verify,"Please enter alias name");
		} else if (verify.aliasName.trim().length() >= 3
				&& verify.code.trim().length() > 0) {
			verify.validateCode();
		}else if (verify.aliasName.trim().length() < 3){
			 new AlertDialog.Builder(verify)
				.setMessage("Please enter an alias name with minimum three letters")
			    .setPositiveButton(android.R.string.ok, new AliasAlertOkListener(this))
			    .setIcon(android.R.drawable.ic_dialog_alert)
			    .show();
		} else {
			verify.subscribe();
		}
	}

}
