package teltevik.com.google.analytics.tracking.android;

import teltevik.com.google.android.gms.analytics.internal.Command;

import java.util.List;
import java.util.Map;

/**
 * Holds one hit's parameters, timestamp, path and commands exactly as given. The map and list are
 * shared with the caller, not copied.
 */
class aa {
  private final Map<String, String> arh;
  private final long ari;
  private final String arj;
  private final List<Command> ark;

  public aa(Map<String, String> params, long timestamp, String path, List<Command> commands) {
    this.arh = params;
    this.ari = timestamp;
    this.arj = path;
    this.ark = commands;
  }

  public String getPath() {
    return arj;
  }

  public Map<String, String> oT() {
    return arh;
  }

  public long oU() {
    return ari;
  }

  public List<Command> oV() {
    return ark;
  }
}
