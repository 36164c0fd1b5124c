package com.nq.mdm.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nq.mdm.R;
import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.net.HttpSender;
import com.nq.mdm.f.request.ClientUpdateRequest;
import com.nq.mdm.f.parser.UpdateParser;
import com.nq.mdm.network.response.model.VersionInfo;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class UpgradeCheckTask extends AsyncTask {
    Context context;
    private ProgressDialog progressDialog;

    public UpgradeCheckTask(Context context1) {
        context = context1;
    }

    private VersionInfo fetchUpdateInfo() {
        String s = MdmUtils.getServerIp(context);
        String s1 = context.getString(R.string.upgrade_check_url, new Object[] {
            s
        });
        ClientUpdateRequest clientupdaterequest = new ClientUpdateRequest(context);
        HttpSender httpsender = new HttpSender();
        httpsender.setUrl(s1);
        try {
            httpsender.setBody(clientupdaterequest.buildContent().getBytes("utf-8"));
            httpsender.setContext(context);
            byte abyte0[] = httpsender.getResponse();
            if(abyte0 == null)
                return null;
            UpdateParser updateparser = new UpdateParser();
            // Parsed with the JDK's namespace-aware SAX parser, as android.util.Xml.parse would.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(updateparser);
            reader.parse(new InputSource(new StringReader(new String(abyte0, "utf-8"))));
            return updateparser.getUpdateInfo();
        }
        catch (Exception exception)
        {
			exception.printStackTrace();
            return null;
        }
    }

    private void showMessageDialog(String s, String s1) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(s);
        builder.setMessage(s1);
        builder.setPositiveButton(context.getString(R.string.ok), null);
        builder.create().show();
    }

    protected final Object doInBackground(Object aobj[]) {
        return fetchUpdateInfo();
    }

    protected final void onPostExecute(Object obj) {
        VersionInfo versioninfo = (VersionInfo)obj;
        super.onPostExecute(versioninfo);
        progressDialog.dismiss();
        if(versioninfo == null)
        {
            showMessageDialog(context.getString(R.string.upgrade_check_dialog_title), context.getString(R.string.upgrade_check_failed));
            return;
        }
        try
        {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
            String s1 = packageinfo.versionName;
            int j = packageinfo.versionCode;
            if(!TextUtils.isEmpty(versioninfo.lastedVersion) && versioninfo.lastedBuild != -1 && j < versioninfo.lastedBuild)
            {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.upgrade_check_dialog_title));
                StringBuffer stringbuffer = new StringBuffer(context.getString(R.string.upgrade_check_new_version));
                if(!TextUtils.isEmpty(versioninfo.desc))
                    stringbuffer.append((new StringBuilder()).append(context.getString(R.string.upgrade_check_whats_new_prefix)).append(versioninfo.desc).toString());
                builder.setMessage(stringbuffer);
                builder.setPositiveButton(context.getString(R.string.ok), new UpdateClickListener(this, versioninfo));
                builder.setNegativeButton(context.getString(R.string.cancel), null);
                builder.create().show();
                return;
            }
        }
        catch(NameNotFoundException namenotfoundexception)
        {
            showMessageDialog(context.getString(R.string.upgrade_check_dialog_title), context.getString(R.string.upgrade_check_no_current_version));
            namenotfoundexception.printStackTrace();
            return;
        }
        showMessageDialog(context.getString(R.string.upgrade_check_dialog_title), context.getString(R.string.upgrade_check_latest));
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, context.getString(R.string.upgrade_check_progress_title), context.getString(R.string.upgrade_check_progress_message));
    }
}
