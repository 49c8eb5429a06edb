/* Stand-in under the shrunk library name used by the app: hands on to Apache httpmime 4.5.14. */
package org.a.b.a.a.a;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;

/** StringBody (UTF-8 text). */
public class f extends StringBody {

	public f(String text) {
		super(text, ContentType.create("text/plain", "UTF-8"));
	}
}
