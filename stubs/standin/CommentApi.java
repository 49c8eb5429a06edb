/*
 * Stand-in for the app backend's comment calls: comments on a group post and replies to a
 * comment, listed per post with their replies.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommentApi {

	static class Comment {
		String id;
		String postId;
		String parentId;
		String ownerId;
		String text;
		long created;
	}

	private final List<Comment> comments = new CopyOnWriteArrayList<Comment>();
	private final AccountApi accounts;

	CommentApi(StandInServer server) {
		accounts = server.accounts;
		server.route("/groups/add_comment", r -> server.groups.posts.stream().anyMatch(p -> p.id.equals(r.param("postID")))
				? add(r, r.param("postID"), null) : AccountApi.json(new JSONObject().put("status", false).put("errorDetail", "Unknown post")));
		server.route("/groups/add_reply", r -> {
			for (Comment parent : comments) {
				if (parent.id.equals(r.param("commentID"))) {
					return add(r, parent.postId, parent.id);
				}
			}
			return AccountApi.json(new JSONObject().put("status", false).put("errorDetail", "Unknown comment"));
		});
		server.route("/groups/post_comments", r -> {
			JSONArray list = new JSONArray();
			for (Comment comment : comments) {
				if (comment.postId.equals(r.param("postID")) && comment.parentId == null) {
					list.put(json(comment).put("replies", replies(comment.id)));
				}
			}
			return AccountApi.json(list);
		});
	}

	/** The number of comments and replies on a post. */
	public int count(String postId) {
		int count = 0;
		for (Comment comment : comments) {
			count += comment.postId.equals(postId) ? 1 : 0;
		}
		return count;
	}

	private StandInServer.Response add(StandInServer.Request r, String postId, String parentId) throws Exception {
		String text = r.param("comment");
		if (postId == null || text == null || text.trim().isEmpty()) {
			return AccountApi.json(new JSONObject().put("status", false).put("errorDetail", "Empty comment"));
		}
		Comment comment = new Comment();
		comment.id = String.valueOf(comments.size() + 1);
		comment.postId = postId;
		comment.parentId = parentId;
		comment.ownerId = r.param("nxtID");
		comment.text = text;
		comment.created = System.currentTimeMillis();
		comments.add(comment);
		return AccountApi.json(new JSONObject().put("status", true).put("commentID", comment.id));
	}

	private JSONArray replies(String parentId) throws Exception {
		JSONArray list = new JSONArray();
		for (Comment reply : comments) {
			if (parentId.equals(reply.parentId)) {
				list.put(json(reply));
			}
		}
		return list;
	}

	private JSONObject json(Comment comment) throws Exception {
		AccountApi.Account owner = accounts.byId.get(String.valueOf(comment.ownerId));
		return new JSONObject().put("id", comment.id).put("comment", comment.text).put("created", comment.created)
				.put("owner", new JSONObject().put("nxtAccountId", comment.ownerId)
						.put("nameAlias", owner == null ? "" : owner.alias));
	}
}
