/*
 * Has no fields, so a share passes no data through it.
 */
package com.obmenia;

public class ShareParams {
}
