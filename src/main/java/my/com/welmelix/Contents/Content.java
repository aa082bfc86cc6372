/*
 * Serializable base for this package's content types, inheriting JsonParser helpers.
 */
package my.com.welmelix.Contents;

import java.io.Serializable;

import my.com.welmelix.Helper.JsonParser;

public abstract class Content extends JsonParser implements Serializable {
    Content() { }
}
