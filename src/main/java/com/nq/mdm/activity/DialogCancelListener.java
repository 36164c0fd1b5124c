package com.nq.mdm.activity;

import android.content.DialogInterface;

/**
 * Cancels the dialog on click and does nothing else.
 */
final class DialogCancelListener implements DialogInterface.OnClickListener
{
  final RegisterActivity activity;

  DialogCancelListener(RegisterActivity paramRegisterActivity)
  {
    this.activity = paramRegisterActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.cancel();
  }
}
