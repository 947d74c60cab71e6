/*
 * Remote call that casts its arguments to zzm and TaskCompletionSource, wraps the source in zzj,
 * and hands it with the stored ExecuteRequest to zzc on the client's service.
 */
package com.google.android.gms.internal.recaptchabase

import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.recaptchabase.ExecuteRequest
import com.google.android.gms.tasks.TaskCompletionSource

class zzg(@JvmField val zza: ExecuteRequest) : RemoteCall<Any, Any> {

	override fun accept(clientObject: Any, sourceObject: Any) {
		val client = clientObject as zzm
		val source = sourceObject as TaskCompletionSource<*>
		// Value unused; the read makes sure zzl is initialised
		zzl.zza
		(client.service as zzf).zzc(zzj(source), zza)
	}
}
