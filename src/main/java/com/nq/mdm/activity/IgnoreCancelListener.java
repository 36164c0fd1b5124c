/*
 * Cancel listener that does nothing when the dialog is cancelled; the activity reference is kept
 * but not used.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

final class IgnoreCancelListener
  implements DialogInterface.OnCancelListener
{
  final RegisterActivity activity;

  IgnoreCancelListener(RegisterActivity activity)
  {
    this.activity = activity;
  }

  public final void onCancel(DialogInterface dialog)
  {
  }
}
