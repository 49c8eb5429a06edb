/*
 * All four fields are final, so the references never change, but whoever holds the map or list can
 * still change their contents. A null argument is stored and returned as null.
 */
package teltevik.com.google.analytics.tracking.android;

import teltevik.com.google.android.gms.analytics.internal.Command;

import java.util.List;
import java.util.Map;

/**
 * Holds one hit's parameters, timestamp, path and commands exactly as given. The map and list are
 * shared with the caller, not copied.
 */
class HitParams {
  private final Map<String, String> params;
  private final long timestamp;
  private final String path;
  private final List<Command> commands;

  public HitParams(Map<String, String> params, long timestamp, String path, List<Command> commands) {
    this.params = params;
    this.timestamp = timestamp;
    this.path = path;
    this.commands = commands;
  }

  public String getPath() {
    return path;
  }

  public Map<String, String> getParams() {
    return params;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public List<Command> getCommands() {
    return commands;
  }
}
