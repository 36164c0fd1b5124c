/*
 * Rejects every page load that hits an SSL certificate error by cancelling the handler, so the
 * WebView stops instead of proceeding.
 */
package com.nq.mdm.activity;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MdmWebViewClient extends WebViewClient 
{
	final MDMWebActivity activity;

	MdmWebViewClient(MDMWebActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error)
	{
		// do not load pages whose certificate cannot be verified
		handler.cancel();
	}
}
