/*
 * Binds the item_spinner_mesa layout, which is a single TextView with no children, so the
 * binding's root and text1 are the same view. inflate inflates detached, attaches to the parent on
 * request, and then calls bind. bind does no id lookups and only checks for null and casts.
 */
package br.com.fentador.appmesas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.fentador.appmesas.R;

public final class ItemSpinnerMesaBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private ItemSpinnerMesaBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpinnerMesaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpinnerMesaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_spinner_mesa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpinnerMesaBinding bind(@NonNull View rootView) {
    // A null view fails right away with a NullPointerException whose message is just "rootView",
    // before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Because the layout root is the TextView itself, text1 and getRoot return the same object. A
    // root of another type throws ClassCastException.
    TextView text1 = (TextView) rootView;

    return new ItemSpinnerMesaBinding((TextView) rootView, text1);
  }
}
