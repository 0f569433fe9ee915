/*
 * Handles the register reply. A non-null result that carries a sid stores the session and marks
 * the dialog registered, and any non-null result closes the dialog. A null result leaves it open
 * so the user can try again.
 */
package com.belvivia.sitv.dialog;

import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.net.ResultCallback;
import com.belvivia.sitv.util.SessionStore;

class RegisterCallback implements ResultCallback {

	final RegisterDialog	owner;

	RegisterCallback(RegisterDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void onResult(RequestParams result) {
		if (result != null) {
			String sid = result.getString("sid");
			if (sid != null) {
				SessionStore.save(this.owner.getContext(), sid);
				this.owner.registered = true;
			}
			this.owner.dismiss();
		}
	}

}
