// Stand-in for linphone's RegistrationState: states of the SIP account registration.
package org.linphone.core;

public enum RegistrationState {
    None, Progress, Ok, Cleared, Failed
}
