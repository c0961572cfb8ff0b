/*
 * Stand-in for the native library NanoSDK_JNI, which can't be had. In JNI_OnLoad it asks the
 * Java stand-in (NativeStandIn.natives) which native methods of NanoDevice_JNI it implements,
 * makes a libffi closure for each and registers it with RegisterNatives. A closure hands the
 * arguments, less JNIEnv* and this, to the static Java method of the same name and descriptor.
 */
#include <ffi.h>
#include <jni.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	ffi_cif cif;
	jclass owner;
	jmethodID method;
	char kinds[64]; /* one letter an argument, as in the descriptor; arrays and objects are L */
	char result;
} Target;

static ffi_type *ffi_type_of(char kind) {
	switch (kind) {
	case 'Z': return &ffi_type_uint8;
	case 'B': return &ffi_type_sint8;
	case 'C': return &ffi_type_uint16;
	case 'S': return &ffi_type_sint16;
	case 'I': return &ffi_type_sint32;
	case 'J': return &ffi_type_sint64;
	case 'F': return &ffi_type_float;
	case 'D': return &ffi_type_double;
	case 'V': return &ffi_type_void;
	default: return &ffi_type_pointer;
	}
}

/* Reads one type of a descriptor into *kind and returns where the next one begins. */
static const char *read_type(const char *p, char *kind) {
	*kind = (*p == '[') ? 'L' : *p;
	while (*p == '[') p++;
	return (*p == 'L') ? strchr(p, ';') + 1 : p + 1;
}

static void forward(ffi_cif *cif, void *result, void **args, void *data) {
	Target *t = data;
	JNIEnv *env = *(JNIEnv **)args[0];
	jvalue values[64];
	for (int i = 0; t->kinds[i]; i++) {
		void *a = args[i + 2];
		switch (t->kinds[i]) {
		case 'Z': values[i].z = *(jboolean *)a; break;
		case 'B': values[i].b = *(jbyte *)a; break;
		case 'C': values[i].c = *(jchar *)a; break;
		case 'S': values[i].s = *(jshort *)a; break;
		case 'I': values[i].i = *(jint *)a; break;
		case 'J': values[i].j = *(jlong *)a; break;
		case 'F': values[i].f = *(jfloat *)a; break;
		case 'D': values[i].d = *(jdouble *)a; break;
		default: values[i].l = *(jobject *)a;
		}
	}
	switch (t->result) {
	case 'V': (*env)->CallStaticVoidMethodA(env, t->owner, t->method, values); break;
	case 'Z': *(ffi_arg *)result = (*env)->CallStaticBooleanMethodA(env, t->owner, t->method, values); break;
	case 'B': *(ffi_sarg *)result = (*env)->CallStaticByteMethodA(env, t->owner, t->method, values); break;
	case 'C': *(ffi_arg *)result = (*env)->CallStaticCharMethodA(env, t->owner, t->method, values); break;
	case 'S': *(ffi_sarg *)result = (*env)->CallStaticShortMethodA(env, t->owner, t->method, values); break;
	case 'I': *(ffi_sarg *)result = (*env)->CallStaticIntMethodA(env, t->owner, t->method, values); break;
	case 'J': *(jlong *)result = (*env)->CallStaticLongMethodA(env, t->owner, t->method, values); break;
	case 'F': *(jfloat *)result = (*env)->CallStaticFloatMethodA(env, t->owner, t->method, values); break;
	case 'D': *(jdouble *)result = (*env)->CallStaticDoubleMethodA(env, t->owner, t->method, values); break;
	default: *(jobject *)result = (*env)->CallStaticObjectMethodA(env, t->owner, t->method, values);
	}
}

/* Reads element i of a String array as a new C string. */
static char *string_at(JNIEnv *env, jobjectArray rows, jsize i) {
	jstring s = (*env)->GetObjectArrayElement(env, rows, i);
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	char *copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	(*env)->DeleteLocalRef(env, s);
	return copy;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	JNIEnv *env;
	if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_8) != JNI_OK) return JNI_ERR;
	jclass binding = (*env)->FindClass(env, "com/elderen/nano/sdk/NanoDevice_JNI");
	jclass standIn = (*env)->FindClass(env, "com/elderen/nano/sdk/NativeStandIn");
	if (binding == NULL || standIn == NULL) return JNI_ERR;
	jmethodID natives = (*env)->GetStaticMethodID(env, standIn, "natives", "()[Ljava/lang/String;");
	if (natives == NULL) return JNI_ERR;
	/* Rows of three: the owner class, the method's name and its descriptor. */
	jobjectArray rows = (*env)->CallStaticObjectMethod(env, standIn, natives);
	if ((*env)->ExceptionCheck(env)) return JNI_ERR;
	jsize count = (*env)->GetArrayLength(env, rows) / 3;
	JNINativeMethod *methods = calloc(count, sizeof *methods);
	for (jsize n = 0; n < count; n++) {
		Target *t = calloc(1, sizeof *t);
		char *owner = string_at(env, rows, 3 * n);
		methods[n].name = string_at(env, rows, 3 * n + 1);
		methods[n].signature = string_at(env, rows, 3 * n + 2);
		jclass cls = (*env)->FindClass(env, owner);
		free(owner);
		if (cls == NULL) return JNI_ERR;
		t->owner = (*env)->NewGlobalRef(env, cls);
		t->method = (*env)->GetStaticMethodID(env, cls, methods[n].name, methods[n].signature);
		if (t->method == NULL) return JNI_ERR;
		ffi_type **types = calloc(66, sizeof *types);
		types[0] = types[1] = &ffi_type_pointer; /* JNIEnv* and this */
		int argc = 0;
		const char *p = methods[n].signature + 1;
		while (*p != ')' && argc < 63) {
			p = read_type(p, &t->kinds[argc]);
			types[argc + 2] = ffi_type_of(t->kinds[argc]);
			argc++;
		}
		read_type(p + 1, &t->result);
		void *code;
		ffi_closure *closure = ffi_closure_alloc(sizeof(ffi_closure), &code);
		if (closure == NULL
				|| ffi_prep_cif(&t->cif, FFI_DEFAULT_ABI, argc + 2, ffi_type_of(t->result), types) != FFI_OK
				|| ffi_prep_closure_loc(closure, &t->cif, forward, t, code) != FFI_OK)
			return JNI_ERR;
		methods[n].fnPtr = code;
	}
	if ((*env)->RegisterNatives(env, binding, methods, count) != JNI_OK) return JNI_ERR;
	return JNI_VERSION_1_8;
}
