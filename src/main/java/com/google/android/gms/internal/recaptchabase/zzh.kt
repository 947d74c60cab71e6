/*
 * Remote call that casts its arguments to zzm and TaskCompletionSource, wraps the source in zzj,
 * and hands it with the stored InitRequest to zzd on the client's service.
 */
package com.google.android.gms.internal.recaptchabase

import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.recaptchabase.InitRequest
import com.google.android.gms.tasks.TaskCompletionSource

class zzh(@JvmField val zza: InitRequest) : RemoteCall<Any, Any> {

	override fun accept(clientObject: Any, sourceObject: Any) {
		val client = clientObject as zzm
		val source = sourceObject as TaskCompletionSource<*>
		// Value unused; the read makes sure zzl is initialised
		zzl.zza
		(client.service as zzf).zzd(zzk(source), zza)
	}
}
