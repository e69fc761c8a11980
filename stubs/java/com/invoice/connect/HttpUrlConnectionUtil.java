/*
 * Stand-in for the com.invoice.connect HttpUrlConnectionUtil library class, written from this
 * app's callers: only a field is declared with this type and nothing calls it.
 */
package com.invoice.connect;

public class HttpUrlConnectionUtil
{
}
