#!/usr/bin/env python3
# Compile, exclude the files that fail (build-excludes.txt), repeat until the build compiles.
import subprocess, re, sys, os, time
ROOT=os.environ.get('ROOT',os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__)))))
EX=ROOT+'/build-excludes.txt'
os.chdir(ROOT)
def load():
    d={}
    if os.path.exists(EX):
        for l in open(EX):
            l=l.rstrip('\n')
            if not l.strip() or l.startswith('#'): continue
            p=l.split('#',1)
            d[p[0].strip()]=p[1].strip() if len(p)>1 else ''
    return d
def save(d):
    head=[l for l in open(EX)] if os.path.exists(EX) else []
    head=[l for l in head if l.startswith('#')]
    with open(EX,'w') as f:
        f.writelines(head)
        for k in sorted(d): f.write(f'{k}  # {d[k]}\n')
pat_k=re.compile(r'^\[ERROR\] (\S+?\.kt): \((\d+), (\d+)\) (.*)$')
pat_j=re.compile(r'^\[ERROR\] (\S+?\.java):\[(\d+),(\d+)\] (.*)$')
pat_k2=re.compile(r'While analysing (\S+?\.kt):(\d+):(\d+): (.*)$')
rounds=int(sys.argv[1]) if len(sys.argv)>1 else 50
for r in range(rounds):
    t=time.time()
    subprocess.run('rm -rf target/classes; find target/aar -name .done -delete 2>/dev/null',shell=True)
    p=subprocess.run(['mvn','-B','-q','compile'],capture_output=True,text=True,env=dict(os.environ,MAVEN_OPTS='-Xmx10g -Xss8m'))
    out=p.stdout+p.stderr
    open('target/loop-last.log','w').write(out)
    d=load(); new={}
    for l in out.splitlines():
        l=re.sub(r'\x1b\[[0-9;]*m','',l)
        m=pat_k.match(l) or pat_j.match(l) or pat_k2.search(l)
        if not m: continue
        f=m.group(1)
        inc=ROOT+'/target/src-included/'
        if f.startswith(inc): rel=f[len(inc):]
        else:
            continue
        msg=re.sub(r'\s+',' ',m.group(4))[:150]
        new.setdefault(rel,msg)
    print(f'round {r}: rc={p.returncode} new={len(new)} total={len(d)+len(new)} {time.time()-t:.0f}s',flush=True)
    if p.returncode==0: break
    if not new:
        print('failed with no file errors; see target/loop-last.log'); break
    d.update(new); save(d)
