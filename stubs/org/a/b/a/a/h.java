/* Stand-in under the shrunk library name used by the app: hands on to Apache httpmime 4.5.14. */
package org.a.b.a.a;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;

/** MultipartEntity; a(name, body) is addPart. */
@SuppressWarnings("deprecation")
public class h extends MultipartEntity {

	public void a(String name, ContentBody body) {
		addPart(name, body);
	}
}
