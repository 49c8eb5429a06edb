/* Stand-in under the shrunk library name used by the app: hands on to Apache httpmime 4.5.14. */
package org.a.b.a.a.a;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;

/** FileBody. */
public class e extends FileBody {

	public e(File file) {
		super(file);
	}
}
