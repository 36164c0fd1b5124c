/*
 * Has no members; PolicyHolder keeps one in its marker field.
 */
package com.nq.mdm.network.response.model;

public final class Marker {
}
