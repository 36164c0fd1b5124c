/*
 * Content URIs under one provider authority for policy history, policy info, the VPN list and
 * certificate history; each is parsed once when the class loads.
 */
package com.nq.mdm.control;

import android.net.Uri;

/**
 * Content uris of the MDM provider.
 *
 */
public final class ProviderUris {
    
    public static final Uri policyHistoryUri = Uri.parse("content://com.nq.mdm.provider.mdmprovider/policyhistories");
    
    public static final Uri policyInfoUri = Uri.parse("content://com.nq.mdm.provider.mdmprovider/policyinfos");
    
    public static final Uri vpnListUri = Uri.parse("content://com.nq.mdm.provider.mdmprovider/vpnlist");

    public static final Uri certHistoryUri = Uri.parse("content://com.nq.mdm.provider.mdmprovider/cerhistories");
    
    
}
