/*
 * Dialog button listener that only cancels its own dialog; the stored activity reference is not
 * read.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener
{
  final RegisterActivity activity;

  DialogCancelListener(RegisterActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
