// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
public @interface NiagaraType { AgentOn[] agent() default {}; }
