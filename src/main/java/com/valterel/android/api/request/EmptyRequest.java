/*
 * Holds no fields, so a serialized instance carries no data.
 */
package com.valterel.android.api.request;

public class EmptyRequest {
}
