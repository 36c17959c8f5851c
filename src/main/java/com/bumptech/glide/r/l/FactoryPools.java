package com.bumptech.glide.r.l;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools
{
  // resetter that leaves released objects as they are
  private static final g<Object> a = new g<Object>()
  {
    public void a(Object object) {}
  };
  
  /**
   * Fragments pooled through this overload get the no-op resetter, so a released instance keeps
   * its contents and only its state mark changes.
   */
  private static <T extends f_2> Pools.Pool<T> a(Pools.Pool<T> pool, d_2<T> factory)
  {
    return a(pool, factory, a());
  }
  
  public static <T extends f_2> Pools.Pool<T> a(int size, d_2<T> factory)
  {
    return a(new Pools.SynchronizedPool(size), factory);
  }
  
  private static <T> Pools.Pool<T> a(Pools.Pool<T> pool, d_2<T> factory, g<T> resetter)
  {
    return new e_2<>(pool, factory, resetter);
  }
  
  /**
   * Default list pool holding up to 20 lists.
   */
  public static <T> Pools.Pool<List<T>> b()
  {
    return a(20);
  }
  
  /**
   * Lists are cleared on release, so an acquired list never holds entries left by an earlier user.
   */
  public static <T> Pools.Pool<List<T>> a(int size)
  {
    return a(new Pools.SynchronizedPool(size), new d_2<List<T>>()
    {
      public List<T> a()
      {
        return new ArrayList<>();
      }
    }, new g<List<T>>()
    {
      public void a(List<T> list)
      {
        list.clear();
      }
    });
  }
  
  /**
   * The no-op resetter never reads its argument, so one shared instance can serve any T despite
   * the unchecked cast.
   */
  private static <T> g<T> a()
  {
    return (g<T>) a;
  }
  
  // creates a new instance when the pool has none
  public static abstract interface d_2<T>
  {
    public abstract T a();
  }
  
  // pooled object whose state is marked on acquire and release
  public static abstract interface f_2
  {
    public abstract StateVerifier j();
  }
  
  // resets an instance before it goes back to the pool
  public static abstract interface g<T>
  {
    public abstract void a(T value);
  }
  
  private static final class e_2<T>
    implements Pools.Pool<T>
  {
    private final d_2<T> a;
    private final Pools.Pool<T> c;
    private final g<T> b;
    
    e_2(Pools.Pool<T> pool, d_2<T> factory, g<T> resetter)
    {
      this.c = pool;
      this.a = factory;
      this.b = resetter;
    }
    
    public T acquire()
    {
      // A null from the pool means it is empty, and the factory builds a fresh instance instead.
      Object acquired = this.c.acquire();
      Object instance = acquired;
      if (acquired == null)
      {
        instance = this.a.a();
        if (Log.isLoggable("FactoryPools", 2)) {
          acquired = "Created new " + instance.getClass();
        }
      }
      // Reused and newly built instances are both marked with false here, and marked with true
      // again on release.
      if ((instance instanceof f_2)) {
        ((f_2)instance).j().setRecycled(false);
      }
      return (T)instance;
    }
    
    public boolean release(T instance)
    {
      if ((instance instanceof f_2)) {
        ((f_2)instance).j().setRecycled(true);
      }
      // Reset runs before the object goes back into the pool, and the pool's answer is returned
      // unchanged.
      this.b.a(instance);
      return this.c.release(instance);
    }
  }
}
