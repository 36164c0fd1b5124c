/*
 * Has no members; PolicyHolder holds a reference in its restrictions field.
 */
package com.nq.mdm.network.response.model;

public final class Restrictions {
}
