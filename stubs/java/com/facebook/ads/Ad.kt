// Stand-in for the Meta Audience Network SDK (not served): every load reports no fill via onError.
// An ad object, as the listeners receive it.
package com.facebook.ads

interface Ad
