/*
 * Converts between Kotlin KClass and Java Class objects by casting to the class-backed container
 * and reading its jClass. javaObjectType maps primitive classes to their boxed wrappers, for
 * example int to java.lang.Integer and void to java.lang.Void. It returns non-primitive classes
 * unchanged.
 */
package reflection

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass

public val <T : Any> KClass<T>.javaClass: Class<T>
    @JvmName("getJavaClass")
    get() = (this as ClassBasedDeclarationContainer).jClass as Class<T>

val <T : Any> KClass<T>.javaObjectType: Class<T> get() {
    val jClass = (this as ClassBasedDeclarationContainer).jClass
    if (!jClass.isPrimitive) return jClass as Class<T>
    when (jClass.name) {
        "void" -> return (Void::class.java as Class<T>)
        "boolean" -> return (java.lang.Boolean::class.java as Class<T>)
        "char" -> return (java.lang.Character::class.java as Class<T>)
        "byte" -> return (java.lang.Byte::class.java as Class<T>)
        "short" -> return (java.lang.Short::class.java as Class<T>)
        "int" -> return (java.lang.Integer::class.java as Class<T>)
        "float" -> return (java.lang.Float::class.java as Class<T>)
        "long" -> return (java.lang.Long::class.java as Class<T>)
        "double" -> return (java.lang.Double::class.java as Class<T>)
    }
    // Reached only for a primitive whose name is not listed above, which is returned unboxed.
    return jClass as Class<T>
}
public val <T : Any> Class<T>.kotlinClass: KClass<T>
    get() = Reflection.getOrCreateKotlinClass(this) as KClass<T>
