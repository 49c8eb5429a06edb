/* Stand-in for the SDK's repackaged Gson: hands on to Gson 2.10.1. */
package teltevik.com.google.gson;

/**
 * Offers only Gson's fromJson(String, Class).
 */
public class Gson {
	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	public <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}
}
