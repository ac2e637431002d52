/*
 * Rebuilds a FavaDiagnosticsEntity from a SafeParcel. Each field header is read until the end
 * position given by the object header. Fields 1 to 3 fill versionCode, name and value, and unknown
 * ids are skipped so extra fields do not break parsing. Fields never seen keep 0 or null, and
 * ensureAtEnd checks that reading stopped exactly at the recorded end.
 */
package net.jalrevan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;

public final class DiagnosticsEntityCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int value = 0;
      String name = null;
      int versionCode = 0;

      while (parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
         case 1:
            versionCode = SafeParcelReader.readInt(parcel, header);
            break;
         case 2:
            name = SafeParcelReader.createString(parcel, header);
            break;
         case 3:
            value = SafeParcelReader.readInt(parcel, header);
            break;
         default:
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);
      return new FavaDiagnosticsEntity(versionCode, name, value);
   }

   @Override
   public final Object[] newArray(int size) {
      return new FavaDiagnosticsEntity[size];
   }
}
