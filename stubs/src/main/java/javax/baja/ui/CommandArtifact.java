// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.ui;

/** What a command leaves behind, for undo. */
public interface CommandArtifact
{
}
