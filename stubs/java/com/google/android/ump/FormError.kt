// Stand-in for the Google User Messaging Platform (not served): the privacy form closes at once.
// Never given: the form is always dismissed without an error.
package com.google.android.ump

class FormError private constructor()
