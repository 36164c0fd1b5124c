/*
 * Empty final class with no fields, methods or declared constructors.
 */
package com.nq.mdm.config;

public final class Marker
{
}
