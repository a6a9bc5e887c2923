#!/usr/bin/env python3
# Fast fixpoint: which candidate files (excluded ones, new ones) compile now, without Maven rounds.
# usage: [ROOT=snapshot] [FIX_WORK=dir] fixpoint.py candidates.txt  (paths under src/main/java, one a line)
# Java via javac against target/classes (the last build of this checkout; classpath in target/cp.txt) with a sourcepath of the included and candidate files;
# Kotlin via kotlinc with -Xfriend-paths on those classes; the stand-ins (stubs/src) are compiled first, into FIX_WORK/stubcls. The R of the current resources goes first on the classpath:
# compile target/generated-sources/r into FIX_WORK/rcls first. Writes FIX_WORK/fix-ok.txt and fix-failed.txt.
import os,sys,re,subprocess,shutil,time
T=os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))+'/target'
W=os.environ.get('FIX_WORK',T+'/fix'); os.makedirs(W,exist_ok=True)
ROOT=os.environ.get('ROOT',os.path.dirname(T)); SRC=ROOT+'/src/main/java'
cands=[l.split('#')[0].strip() for l in open(sys.argv[1]) if l.strip()]
excl={}
for l in open(ROOT+'/build-excludes.txt'):
    if l.strip() and not l.startswith('#'):
        p=l.split('#',1); excl[p[0].strip()]=p[1].strip() if len(p)>1 else ''
cset=set(c for c in cands if os.path.exists(os.path.join(SRC,c)))
M=os.path.expanduser('~/.m2/repository')
CP=W+'/rcls:'+W+'/stubcls:'+T+'/classes:'+open(T+'/cp.txt').read().strip()
KC=f"{M}/org/jetbrains/kotlin/kotlin-compiler/2.1.21/kotlin-compiler-2.1.21.jar:{M}/org/jetbrains/kotlin/kotlin-stdlib/2.1.21/kotlin-stdlib-2.1.21.jar:"+subprocess.run(f"ls {M}/org/jetbrains/kotlin/kotlin-script-runtime/*/*.jar | tail -1",shell=True,capture_output=True,text=True).stdout.strip()+f":{M}/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:{M}/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:{M}/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.9.0/kotlinx-coroutines-core-jvm-1.9.0.jar:{M}/org/jetbrains/annotations/13.0/annotations-13.0.jar"
def stubs():
    out=W+'/stubcls'; shutil.rmtree(out,ignore_errors=True); os.makedirs(out)
    kt=[os.path.join(d,f) for d,_,fs in os.walk(ROOT+'/stubs/src') for f in fs if f.endswith('.kt')]
    jv=[os.path.join(d,f) for d,_,fs in os.walk(ROOT+'/stubs/src') for f in fs if f.endswith('.java')]
    if kt: subprocess.run(['java','-Xmx6g','-Xss8m','-cp',KC,'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler','-no-stdlib','-no-reflect','-jvm-target','17','-nowarn','-Xnullability-annotations=@android.annotation:warn',
        '-cp',CP+':'+M+'/org/jetbrains/kotlin/kotlin-stdlib/2.1.21/kotlin-stdlib-2.1.21.jar','-d',out]+kt+jv+[os.path.join(SRC,c) for c in sorted(cset) if c.endswith('.java')],capture_output=True,text=True)
    if jv: subprocess.run(['javac','-nowarn','-proc:none','-encoding','UTF-8','-cp',out+':'+CP,'-d',out]+jv,capture_output=True,text=True)
stubs()
failed={}
def sptree(active):
    sp=W+'/fsp'; shutil.rmtree(sp,ignore_errors=True); os.makedirs(sp)
    for dp,dn,fn in os.walk(SRC):
        for f in fn:
            if not f.endswith('.java'): continue
            rel=os.path.relpath(os.path.join(dp,f),SRC)
            if (rel in excl or rel in failed) and rel not in active: continue
            if '.2.' in f: continue
            os.makedirs(os.path.join(sp,os.path.dirname(rel)),exist_ok=True)
            os.symlink(os.path.join(SRC,rel),os.path.join(sp,rel))
    return sp
def javac(active):
    jf=[c for c in active if c.endswith('.java') and '.2.' not in c and os.path.exists(os.path.join(SRC,c))]
    if not jf: return {}
    sp=sptree(active)
    out=W+'/fjo'; shutil.rmtree(out,ignore_errors=True); os.makedirs(out)
    open(W+'/fj.txt','w').write('\n'.join(os.path.join(sp,c) for c in jf))
    ktout=W+'/fko'
    p=subprocess.run(['javac','-J-Xmx6g','-implicit:class','-nowarn','-Xmaxerrs','100000','-proc:none','-encoding','UTF-8','-cp',ktout+':'+CP,
        '-sourcepath',sp+':'+ROOT+'/stubs/src','-d',out,'@'+W+'/fj.txt'],capture_output=True,text=True)
    open(W+'/fj-%d.log'%time.time(),'w').write(p.stdout+p.stderr)
    bad={}
    for l in (p.stdout+p.stderr).splitlines():
        m=re.match(r'(/\S+\.java):\d+: error: (.*)',l)
        if m:
            f=m.group(1)
            for pre in (sp+'/',):
                if f.startswith(pre): bad.setdefault(f[len(pre):],m.group(2)[:150])
    if p.returncode!=0 and not bad: print((p.stdout+p.stderr)[-3000:])
    return bad
def kotlinc(active):
    kf=[c for c in active if c.endswith('.kt') and '.2.' not in c and os.path.exists(os.path.join(SRC,c))]
    out=W+'/fko'; shutil.rmtree(out,ignore_errors=True); os.makedirs(out)
    if not kf: return {}
    jf=[os.path.join(SRC,c) for c in active if c.endswith('.java')]
    open(W+'/fk.txt','w').write('\n'.join([os.path.join(SRC,c) for c in kf]+jf))
    p=subprocess.run(['java','-Xmx8g','-Xss8m','-cp',KC,'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler','-no-stdlib','-no-reflect','-jvm-target','17','-nowarn',
        f'-Xplugin={M}/org/jetbrains/kotlin/kotlin-parcelize-compiler/2.1.21/kotlin-parcelize-compiler-2.1.21.jar','-Xnullability-annotations=@android.annotation:warn','-Xfriend-paths='+T+'/classes',
        '-cp',CP+f':{M}/org/jetbrains/kotlin/kotlin-stdlib/2.1.21/kotlin-stdlib-2.1.21.jar','-d',out,'@'+W+'/fk.txt'],capture_output=True,text=True)
    open(W+'/fk-%d.log'%time.time(),'w').write(p.stdout+p.stderr)
    bad={}
    for l in (p.stdout+p.stderr).splitlines():
        m=re.match(r'(\S+?\.kt):\d+:\d+: error: (.*)',l) or re.search(r'While analysing (\S+?\.kt):\d+:\d+: (.*)$',l)
        if not m: continue
        f=os.path.abspath(m.group(1))
        if f.startswith(SRC+'/'): bad.setdefault(f[len(SRC)+1:],m.group(2)[:150])
    if p.returncode!=0 and not bad: print(p.stdout[-3000:],p.stderr[-3000:])
    return bad
active=set(cset)
for r in range(40):
    t=time.time()
    kb=kotlinc(active)
    if kb:
        for k,v in kb.items(): failed[k]=v; active.discard(k)
        print(f'round {r} kotlin: -{len(kb)} active={len(active)} {time.time()-t:.0f}s',flush=True); continue
    jb=javac(active)
    for k,v in jb.items(): failed[k]=v; active.discard(k)
    print(f'round {r} javac: -{len(jb)} active={len(active)} {time.time()-t:.0f}s',flush=True)
    if not jb: break
open(W+'/fix-ok.txt','w').write('\n'.join(sorted(active))+'\n')
open(W+'/fix-failed.txt','w').write(''.join(f'{k}  # {v}\n' for k,v in sorted(failed.items())))
print('OK',len(active),'FAILED',len(failed))
