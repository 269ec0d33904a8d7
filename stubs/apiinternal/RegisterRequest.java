// Stand-in for Play Services' listener registration request (compile-level).
package apiinternal;

import tasks.TaskSource;

public class RegisterRequest {
    public RegisterRequest(RegistrationPair pair, TaskSource source) {
    }
}
